package com.velberio.zainiq.controller.fragments.update;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.activities.DetailesActivity;
import com.velberio.zainiq.controller.fragments.BaseFragment;
import com.velberio.zainiq.mvp.login.changepassword.ChangePasswordPresenter;
import com.velberio.zainiq.mvp.login.changepassword.ChangePasswordPresenterImpl;
import com.velberio.zainiq.mvp.login.changepassword.ChangePasswordView;

/**
 * Second step of change password, opened by ChangePasswordFragment once the old password is
 * accepted. It sends ChangePasswordFragment.passwordChangeRequest as soon as its view exists; the
 * server's reply is shown in the interactor's dialog.
 */
public class PINCodeFragment extends BaseFragment implements ChangePasswordView {

    public static final String TAG = PINCodeFragment.class.getSimpleName();
    private ChangePasswordPresenter changePasswordPresenter;
    protected ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Not cancelable, so the user cannot leave while the request runs.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.wait_msg));
        progressDialog.setCancelable(false);
        changePasswordPresenter = new ChangePasswordPresenterImpl(this, getContext());
        changePasswordPresenter.sendNewPassword(ChangePasswordFragment.passwordChangeRequest);
    }

    @Override
    public void showChangePasswordProgressBar() {
        progressDialog.show();
    }

    @Override
    public void hideChangePasswordProgressBar() {
        progressDialog.dismiss();
    }

    /**
     * Called after OK on the server's message. The marker tells ChangePasswordFragment not to show
     * the form again, and the whole change password screen closes.
     */
    @Override
    public void changePasswordDone() {
        DetailesActivity.ME = "pincode";
        getActivity().finish();
    }

    @Override
    public void changePasswordError() {

    }
}
