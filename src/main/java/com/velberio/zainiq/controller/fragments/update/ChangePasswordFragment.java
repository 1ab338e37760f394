/*
 * Runs the change-password step: it reads the old, new and confirmation passwords, checks them
 * locally, and on "next" sends the old password plus the stored POS profile id to a
 * validate-password presenter, or shows a connection-error dialog when offline. The presenter is
 * given this fragment as its ValidatePasswordView, and showResult then completes the request with
 * the new passwords and opens the PIN code fragment. The request is shared through a static field,
 * and the static DetailesActivity.ME string records which screen is current. Every field used by
 * the click handlers is set in init, which runs from onViewCreated.
 */
package com.velberio.zainiq.controller.fragments.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.activities.DetailesActivity;
import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.exception.ExceptionHandling;
import com.velberio.zainiq.controller.fragments.BaseFragment;
import com.velberio.zainiq.controller.interfaces.ImageController;
import com.velberio.zainiq.controller.server.model.PasswordChangeRequest;
import com.velberio.zainiq.controller.server.model.PosProfileWrapper;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.Connectivity;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.mvp.login.changepassword.ChangePasswordView;
import com.velberio.zainiq.mvp.login.validatepassword.ValidatePasswordPresenter;
import com.velberio.zainiq.mvp.login.validatepassword.ValidatePasswordPresenterImpl;
import com.velberio.zainiq.mvp.login.validatepassword.ValidatePasswordView;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

public class ChangePasswordFragment extends BaseFragment implements ImageController, ValidatePasswordView, ChangePasswordView {

   public static final String TAG = ChangePasswordFragment.class.getSimpleName();
   /**
    * Held statically so it outlives this fragment instance. It is replaced on each view creation
    * and filled in two stages: the POS id and old password on "next", then the new and
    * confirmation passwords in showResult.
    */
   public static PasswordChangeRequest passwordChangeRequest;
   EditText oldPasswordEditText;
   EditText newPasswordEditText;
   EditText confirmPasswordEditText;
   Button nextButton;
   Button resetButton;
   private Context context;
   private ValidatePasswordPresenter validatePasswordPresenter;
   private PosProfileWrapper posProfile;
   /**
    * A single dialog backs both the ChangePasswordView and the ValidatePasswordView progress
    * methods.
    */
   protected ProgressDialog progressDialog;

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_change_password, container, false);
   }

   /**
    * this function check if inputs valid return true,  otherwise return false
    *
    * @return boolean
    */
   public boolean isValidInputs() {
      // Checks run in order and stop at the first failure, which shows one snackbar and focuses
      // that field. For example, a new password of "abc" trims to length 3, which is under 6, so
      // the length message appears and the confirmation is never checked. All checks use trimmed
      // text, so " abcdef " passes as six characters.
      boolean status = false;
      if (TextUtils.isEmpty(oldPasswordEditText.getText().toString().trim())) {
         Snackbar.make(getView(), R.string.toast_required_fill_old_password, Snackbar.LENGTH_LONG)
                 .setAction("Action", null).show();
         oldPasswordEditText.requestFocus();
      } else if (TextUtils.isEmpty(newPasswordEditText.getText().toString().trim())) {
         Snackbar.make(getView(), R.string.toast_required_fill_new_password, Snackbar.LENGTH_LONG)
                 .setAction("Action", null).show();
         newPasswordEditText.requestFocus();
      } else if (newPasswordEditText.getText().toString().trim().length() < 6) {
         Snackbar.make(getView(), R.string.toast_new_password_length, Snackbar.LENGTH_LONG)
                 .setAction("Action", null).show();
         newPasswordEditText.requestFocus();
      } else if (TextUtils.isEmpty(confirmPasswordEditText.getText().toString().trim())) {
         Snackbar.make(getView(), R.string.toast_required_fill_confirm_password, Snackbar.LENGTH_LONG)
                 .setAction("Action", null).show();
         confirmPasswordEditText.requestFocus();
      } else if (!(newPasswordEditText.getText().toString().trim()).equals(confirmPasswordEditText.getText().toString().trim())) {
         Snackbar.make(getView(), R.string.toast_password_not_match, Snackbar.LENGTH_LONG)
                 .setAction("Action", null).show();
         confirmPasswordEditText.requestFocus();
      } else {
         status = true;
      }
      return status;
   }

   /**
    * Clears all three fields and returns focus and the keyboard to the old-password field so entry
    * starts over.
    */
   public void reset() {
      oldPasswordEditText.setText("");
      newPasswordEditText.setText("");
      confirmPasswordEditText.setText("");
      oldPasswordEditText.requestFocus();
      AppUtils.openKeyBoard();
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      context = this.getContext();
      // Marks this screen as current in the activity-wide static so that onResume can tell whether
      // the flow has moved on.
      DetailesActivity.ME = "changepassword";
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The profile is parsed before init. Any exception here is swallowed, in which case init
      // does not complete and the buttons may have no listeners.
      try {
         String JSON = AppPrefs.getPOS(getActivity());
         posProfile = JsonUtils.toJavaObject(JSON, PosProfileWrapper.class);
         init(view);
      } catch (Exception e) {
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // If ME holds "pincode" when this fragment resumes, it pops itself through the activity's
      // back handling instead of showing again.
      if (DetailesActivity.ME.equals("pincode"))
         this.getActivity().onBackPressed();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   private void init(View view) throws ExceptionHandling {
      context = this.getContext();
      oldPasswordEditText = (EditText) view.findViewById(R.id.etxt_old_password);
      newPasswordEditText = (EditText) view.findViewById(R.id.etxt_new_password);
      confirmPasswordEditText = (EditText) view.findViewById(R.id.etxt_confirm_password);
      nextButton = (Button) view.findViewById(R.id.button_next);
      resetButton = (Button) view.findViewById(R.id.button_reset);
      // A fresh request replaces any earlier static one each time the view is built, so values
      // from a previous pass are not reused.
      passwordChangeRequest = new PasswordChangeRequest();
      validatePasswordPresenter = new ValidatePasswordPresenterImpl(this, context);
      oldPasswordEditText.requestFocus();
      AppUtils.openKeyBoard();

      nextButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (isValidInputs()) {
               passwordChangeRequest.setPosId(posProfile.getId());
               passwordChangeRequest.setOldPassword(oldPasswordEditText.getText().toString().trim());
               // Connectivity is checked against the application context, and the global
               // IS_CONNECTED flag is updated in both branches.
               if (!Connectivity.isInternetConnected(ZainApplication.getInstance().getApplicationContext())) {
                  ZainApplication.IS_CONNECTED = false;
                  final CustomDialog customDialog = new CustomDialog(context);
                  customDialog.setTitle(getResources().getString(R.string.connection_error_title));
                  customDialog.setMessage(getResources().getString(R.string.connection_error_message));
                  customDialog.show();
               } else {
                  ZainApplication.IS_CONNECTED = true;
                  // Only the old password and POS id are set at this point; the new passwords are
                  // added once the presenter calls back.
                  validatePasswordPresenter.sendOldPassword(passwordChangeRequest);
               }
            }
         }
      });

      resetButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            reset();
         }
      });

      // Not cancelable, so the dialog stays until one of the hide methods dismisses it.
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage(getResources().getString(R.string.wait_msg));
      progressDialog.setCancelable(false);
   }

   public void openNextFragment() {
      gotoFragment(new PINCodeFragment(), getActivity().getSupportFragmentManager());
   }

   @Override
   public void onMyActivityResult(int requestCode, int resultCode, Intent data) {
      // Forwards to onActivityResult, which here only passes the result to the superclass.
      onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
   }

   @Override
   public void showChangePasswordProgressBar() {
      progressDialog.show();
   }

   @Override
   public void hideChangePasswordProgressBar() {
      progressDialog.dismiss();
   }

   @Override
   public void changePasswordDone() {

   }

   @Override
   public void changePasswordError() {

   }

   @Override
   public void showProgressBar() {
      progressDialog.show();
   }

   @Override
   public void hideProgressBar() {
      progressDialog.dismiss();
   }

   @Override
   public void showResult() {
      // Second stage of the request: the new and confirmation passwords are read again from the
      // fields at callback time and trimmed, then the PIN step is opened.
      passwordChangeRequest.setNewPassword(newPasswordEditText.getText().toString().trim());
      passwordChangeRequest.setConfirmNewPassword(confirmPasswordEditText.getText().toString().trim());
      openNextFragment();
   }
}
