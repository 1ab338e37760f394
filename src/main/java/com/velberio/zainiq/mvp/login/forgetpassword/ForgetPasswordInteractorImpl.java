/*
 * Checks the mobile number of a reset password request locally and, only if it passes, posts the
 * request as JSON through a background web service task. The listener hears a validation error,
 * onSuccess for a String reply, or onError for an error wrapper, a null reply or a task exception.
 * Error wrappers and exceptions are then handed to the inherited OnResponseImpl handlers.
 */
package com.velberio.zainiq.mvp.login.forgetpassword;

import android.content.Context;
import android.text.TextUtils;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.ResetPasswordRequest;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.server.webservices.PostResetPasswordWebService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.model.DialogWrapper;

public class ForgetPasswordInteractorImpl extends OnResponseImpl implements ForgetPasswordInteractor {

    private Context context;

    public ForgetPasswordInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void forgetPassword(ResetPasswordRequest resetPasswordRequest, final OnForgetPasswordFinishedListener listener) {
        // An empty or null number fails first. Otherwise any number shorter than ten characters
        // fails: "12345" (5) gives the length error, while "0123456789" (10) is sent. The length
        // counts characters, not digits.
        if (TextUtils.isEmpty(resetPasswordRequest.getMobileNumber())) {
            listener.onMobileNumberError();
        } else if (resetPasswordRequest.getMobileNumber().length() < 10) {
            listener.onMobileNumberLengthError();
        } else {
            try {
                // The request is serialized to one JSON string, passed as the task's only
                // argument.
                new GetWebserviceTask(context, PostResetPasswordWebService.class) {
                    public void onResponseReady(Object result) {
                        // The inherited handling runs before the reply is inspected here.
                        super.onResponseReady(result);

                        if (result != null) {
                            // Any String reply counts as success, and its content is not read.
                            if (result instanceof String) {
                                listener.onSuccess();
                            } else if (result instanceof ResponseWrapper) {
                                listener.onError();
                                // The error wrapper goes to the inherited onSuccess, so the base
                                // class processes its content after the listener has been told of
                                // the error.
                                ForgetPasswordInteractorImpl.this.onSuccess(result, context);
                            }
                        } else {
                            listener.onError();
                            DialogWrapper dialogWrapper = new DialogWrapper();
                            dialogWrapper.setContext(context);
                            dialogWrapper.setTitle(context.getString(R.string.titles_dialog_general_error));
                            dialogWrapper.setMessage(context.getString(R.string.unknown_error));
                            // The dialog wrapper is flagged with setIsFinished(true) here, which
                            // the other alerts in these flows do not set.
                            dialogWrapper.setIsFinished(true);
                            AppUtils.showAlertDialog(dialogWrapper);
                        }

                    }

                    @Override
                    public void exceptionHandler(Exception e) {
                        // Notifying the listener first hides the progress dialog before the
                        // exception goes to the inherited handler.
                        listener.onError();
                        ForgetPasswordInteractorImpl.this.onException(e, context);
                    }

                }.execute(new String[]{JsonUtils.toJsonString(resetPasswordRequest)});
            } catch (Exception e) {
            }
        }
    }

    /**
     * Defers to OnResponseImpl unchanged and receives the error wrappers.
     */
    @Override
    public void onSuccess(Object result, Context context) {
        super.onSuccess(result, context);
    }

    @Override
    public void onException(Exception e, Context context) {
        super.onException(e, context);
    }
}
