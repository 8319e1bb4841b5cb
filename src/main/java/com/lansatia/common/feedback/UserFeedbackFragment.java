/*
 * The same feedback form as UserFeedbackActivity, in fragment form. The layout is inflated in
 * onCreateView and wired in onViewCreated, where the view exists to look children up. Send starts
 * a FeedbackSender on the host activity, so the chooser result goes to that activity's
 * onActivityResult.
 */
package com.lansatia.common.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lansatia.common.R;

public class UserFeedbackFragment extends Fragment implements View.OnClickListener {


    private EditText feedbackInput;
    private CheckBox sendSystemInfoBox, sendScreenshotBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_feedback_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.gf_cancel).setOnClickListener(this);
        view.findViewById(R.id.gf_send).setOnClickListener(this);

        feedbackInput = (EditText) view.findViewById(R.id.gf_feedback);
        sendSystemInfoBox = (CheckBox) view.findViewById(R.id.gf_send_system_info);
        sendScreenshotBox = (CheckBox) view.findViewById(R.id.gf_send_screenshot);

    }



    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.gf_send){
            FeedbackSender sender = new FeedbackSender(
                    getActivity(),
                    feedbackInput.getText().toString(),
                    sendSystemInfoBox.isChecked(),
                    sendScreenshotBox.isChecked());
            sender.send();
        } else {
            // Cancel closes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }


}
