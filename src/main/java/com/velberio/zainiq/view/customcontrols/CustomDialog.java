package com.velberio.zainiq.view.customcontrols;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velberio.zainiq.R;

/**
 * Message dialog with a title, a message and one OK button. OK dismisses the dialog unless the
 * caller replaces its click listener.
 */
public class CustomDialog extends Dialog {

    private TextView titleTextView;
    private TextView messageTextView;
    private Button okButton;

    public CustomDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        titleTextView = (TextView) findViewById(R.id.custom_dialog_title);
        messageTextView = (TextView) findViewById(R.id.custom_dialog_message);
        okButton = (Button) findViewById(R.id.custom_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setMessage(String message) {
        messageTextView.setText(message);
    }

    public Button getOkButton() {
        return okButton;
    }
}
