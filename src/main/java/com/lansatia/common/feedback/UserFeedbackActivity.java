/*
 * Shows the feedback form, with a text field and two check boxes. Send builds a FeedbackSender
 * from them and starts it; any other click finishes the screen. After a send the form stays open
 * until the mail chooser returns with REQUEST_CODE, and then it closes whatever the user chose.
 */
package com.lansatia.common.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lansatia.common.R;

public class UserFeedbackActivity extends AppCompatActivity implements  View.OnClickListener {


    private EditText feedbackInput;
    private CheckBox sendSystemInfoBox, sendScreenshotBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_feedback_view);

        findViewById(R.id.gf_cancel).setOnClickListener(this);
        findViewById(R.id.gf_send).setOnClickListener(this);

        feedbackInput = (EditText) findViewById(R.id.gf_feedback);
        sendSystemInfoBox = (CheckBox) findViewById(R.id.gf_send_system_info);
        sendScreenshotBox = (CheckBox) findViewById(R.id.gf_send_screenshot);

    }



    @Override
    public void onClick(View view) {
        // Only the send button is matched by id, so the cancel button and any other view using
        // this listener end the activity.
        if(view.getId() == R.id.gf_send){
            // The system info box drives attachLog; the device header is in the body either way.
            FeedbackSender sender = new FeedbackSender(
                    this,
                    feedbackInput.getText().toString(),
                    sendSystemInfoBox.isChecked(),
                    sendScreenshotBox.isChecked());
            sender.send();
        } else {
            finish();
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FeedbackSender.REQUEST_CODE) {
            finish();
        }
    }


}
