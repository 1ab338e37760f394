/*
 * Modal dialog that collects a mobile number and email and hands them to a
 * ForgetPasswordPresenterImpl for a password reset. Clicking OK copies the trimmed field values
 * into one reused ResetPasswordRequest and asks the presenter to validate and send it. The
 * presenter then drives the progress dialog, error alerts and dismissal through the
 * ForgetPasswordView methods. Detaching from the window releases the presenter's view reference.
 */
package com.velberio.zainiq.mvp.login.forgetpassword;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.server.model.ResetPasswordRequest;
import com.velberio.zainiq.controller.utils.AppUtils;

public class ForgetPasswordDialog extends Dialog implements View.OnClickListener,
        ForgetPasswordView {

    private Button ok;

    private EditText entamiNumberEditText, emailEditText;
    private ResetPasswordRequest resetPasswordRequest;
    private ForgetPasswordPresenter presenter;
    private ProgressDialog progressDialog;
    private Activity activity;

    public ForgetPasswordDialog(Context context,Activity activity) {
        super(context);
        // The no-title feature has to be requested before setContentView adds content, and init
        // must follow setContentView so findViewById can find the layout's views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reset_password);
        this.activity=activity;
        AppUtils.getLayoutDirection(activity);
        // Non-cancelable, so closing on the back key is done explicitly in onBackPressed.
        setCancelable(false);
        init();
        resetPasswordRequest = new ResetPasswordRequest();
        presenter = new ForgetPasswordPresenterImpl(this, context);
        // A separate non-cancelable progress dialog covers the request while it runs.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.wait_msg));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_reset_ok_btn:
                // The same request object is overwritten on each click. Because of trimming, a
                // field holding only spaces becomes empty and fails the required-number check.
                resetPasswordRequest.setMobileNumber(entamiNumberEditText.getText().toString().trim());
                resetPasswordRequest.setEmail(emailEditText.getText().toString().trim());

                presenter.validateCredentials(resetPasswordRequest);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // For a non-cancelable dialog the base handler does not cancel, so dismiss is what
        // actually closes it.
        super.onBackPressed();
        this.dismiss();
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void setMobileNumberError() {
        // Alerts are shown against the activity rather than this dialog's context.
        AppUtils.showAlert(activity.getResources().getString(R.string.required_mobile_number),activity);
    }

    @Override
    public void setMobileNumberLengthError() {
        AppUtils.showAlert(activity.getResources().getString(R.string.required_mobile_number_length), activity);
        // Focus returns to the number field so the user can correct it.
        entamiNumberEditText.requestFocus();
    }

    @Override
    public void success() {
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the presenter's view so callbacks arriving after the dialog is gone are ignored.
        presenter.onDestroy();
        super.onDetachedFromWindow();
    }

    private void init() {
        ok = (Button) findViewById(R.id.dialog_reset_ok_btn);
        ok.setOnClickListener(this);

        entamiNumberEditText = (EditText) findViewById(R.id.entami_number);
        emailEditText = (EditText) findViewById(R.id.email);
    }

}
