/*
 * Sends a password change request to the validate-password web service and turns the reply into
 * listener callbacks. validation serializes the request to JSON and starts a GetWebserviceTask
 * whose anonymous subclass reads the result: a String reply counts as success, while a
 * ResponseWrapper, a null reply or a task exception counts as an error. Each error path calls
 * onError first, then shows an alert dialog or passes the exception to the inherited
 * OnResponseImpl handling, using the Context given at construction.
 */
package com.velberio.zainiq.mvp.login.validatepassword;

import android.content.Context;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.ErrorResponse;
import com.velberio.zainiq.controller.server.model.PasswordChangeRequest;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.server.webservices.PostValidatePasswordWebService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.model.DialogWrapper;

public class ValidatePasswordInteractorImpl extends OnResponseImpl implements ValidatePasswordInteractor {
    /**
     * Used to build the task, load the dialog strings and show the dialogs.
     */
    private Context context;

    public ValidatePasswordInteractorImpl(Context context) {
        this.context = context;
    }

    /**
     * For a String, ResponseWrapper or null reply, exactly one of onSuccess or onError is called;
     * a non-null reply of any other type calls neither.
     */
    @Override
    public void validation(PasswordChangeRequest passwordChangeRequest, final OnValidationPasswordFinishedListener listener) {
        try {
            GetWebserviceTask task = new GetWebserviceTask(context, PostValidatePasswordWebService.class) {
                @Override
                public void onResponseReady(Object obj) {
                    super.onResponseReady(obj);

                    if (null != obj) {
                        // A plain string body means the password was accepted
                        if (obj instanceof String) {
                            listener.onSuccess();

                        } else if (obj instanceof ResponseWrapper) {
                            // The error body is read as an ErrorResponse, and its developer
                            // message becomes the dialog text.
                            ResponseWrapper<ErrorResponse> responseWrapper = (ResponseWrapper<ErrorResponse>) obj;

                            // Notifying the listener first lets the presenter hide its progress
                            // bar before the dialog is built.
                            listener.onError();

                            DialogWrapper dialogWrapper = new DialogWrapper();
                            dialogWrapper.setContext(ValidatePasswordInteractorImpl.this.context);
                            dialogWrapper.setTitle(ValidatePasswordInteractorImpl.this.context.getString(R.string.titles_dialog_general_error));
                            dialogWrapper.setMessage(responseWrapper.getResponse().getDeveloperMessage());

                            AppUtils.showAlertDialog(dialogWrapper);
                        }
                    } else {
                        // A null reply carries no server message, so the dialog falls back to the
                        // generic unknown-error string.
                        listener.onError();

                        DialogWrapper dialogWrapper = new DialogWrapper();
                        dialogWrapper.setContext(ValidatePasswordInteractorImpl.this.context);
                        dialogWrapper.setTitle(ValidatePasswordInteractorImpl.this.context.getString(R.string.titles_dialog_general_error));
                        dialogWrapper.setMessage(ValidatePasswordInteractorImpl.this.context.getString(R.string.unknown_error));

                        AppUtils.showAlertDialog(dialogWrapper);
                    }
                }

                @Override
                public void exceptionHandler(Exception e) {
                    // Task failures also count as errors; the exception is then passed to the
                    // inherited OnResponseImpl handler with this interactor's context.
                    listener.onError();
                    ValidatePasswordInteractorImpl.this.onException(e, ValidatePasswordInteractorImpl.this.context);
                }
            };
            // The request object is sent in its JSON string form as the task's single argument.
            task.execute(JsonUtils.toJsonString(passwordChangeRequest));

        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess(Object obj, Context context) {
        super.onSuccess(obj, context);
    }

    @Override
    public void onException(Exception exception, Context context) {
        super.onException(exception, context);
    }
}
