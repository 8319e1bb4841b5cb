package com.lansatia.common.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lansatia.common.AppResources;

/**
 * Fragment version of the feedback form. It has no onActivityResult, so the chooser result goes to
 * the host activity.
 */
public class UserFeedbackFragment extends Fragment implements View.OnClickListener {


    private EditText feedbackInput;
    private CheckBox sendSystemInfoBox, sendScreenshotBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(AppResources.LayoutResources.user_feedback_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up here because the fragment's root view exists only after onCreateView
        // returns.
        view.findViewById(AppResources.IdResources.gf_cancel).setOnClickListener(this);
        view.findViewById(AppResources.IdResources.gf_send).setOnClickListener(this);

        feedbackInput = (EditText) view.findViewById(AppResources.IdResources.gf_feedback);
        sendSystemInfoBox = (CheckBox) view.findViewById(AppResources.IdResources.gf_send_system_info);
        sendScreenshotBox = (CheckBox) view.findViewById(AppResources.IdResources.gf_send_screenshot);

    }



    @Override
    public void onClick(View view) {
        if(view.getId() == AppResources.IdResources.gf_send){
            FeedbackSender sender = new FeedbackSender(
                    getActivity(),
                    feedbackInput.getText().toString(),
                    sendSystemInfoBox.isChecked(),
                    sendScreenshotBox.isChecked());
            sender.send();
        } else {
            // Cancel finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }
    }


}
