package com.velberio.zainiq.view.customcontrols;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.velberio.zainiq.R;

/**
 * Tells the user that the app must be updated. It cannot be cancelled; its close button
 * (R.id.btn_negative) finishes the given activity, so the outdated app goes no further.
 */
public class UpdateDialog extends Dialog {

    private Activity activity;

    public UpdateDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        setCancelable(false);
        findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UpdateDialog.this.activity.finish();
            }
        });
    }
}
