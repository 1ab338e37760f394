package com.velberio.zainiq.view.customcontrols;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.velberio.zainiq.R;

/**
 * Confirmation dialog with the buttons R.id.btn_negative and R.id.btn_positive. The screens that
 * use it handle both ids in their own onClick.
 */
public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);
    }
}
