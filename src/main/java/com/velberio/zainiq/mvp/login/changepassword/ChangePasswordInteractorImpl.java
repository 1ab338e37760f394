/*
 * Sends a password change request to the server as JSON on a background web service task and turns
 * the reply into dialogs plus a listener callback. A String reply counts as success: it is shown
 * in a custom dialog, and the listener hears onSuccess only when the user taps OK. A
 * ResponseWrapper reply or a null reply reports onError and shows a general error alert. Task
 * exceptions report onError before going to the inherited exception handling.
 */
package com.velberio.zainiq.mvp.login.changepassword;

import android.content.Context;
import android.view.View;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.ErrorResponse;
import com.velberio.zainiq.controller.server.model.PasswordChangeRequest;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.server.webservices.PostChangePasswordWebService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.model.DialogWrapper;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

public class ChangePasswordInteractorImpl extends OnResponseImpl implements ChangePasswordInteractor {

    /**
     * Kept as a field so the OK click listener can dismiss the same dialog that was shown.
     */
    protected CustomDialog changePasswordCustomDialog;
    private Context context;

    public ChangePasswordInteractorImpl(Context context) {
        this.context = context;
    }


    @Override
    public void changePassword(PasswordChangeRequest passwordChangeRequest, final OnChangePasswordFinishedListener listener) {
        try {
            // The anonymous task subclass captures the final listener, and the request is
            // serialized to a single JSON string passed as the only execute argument.
            new GetWebserviceTask(context, PostChangePasswordWebService.class) {
                public void onResponseReady(Object result) {
                    // The inherited handling runs first, before the reply is inspected here.
                    super.onResponseReady(result);

                    if (result != null) {
                        // The server's text is used verbatim as the dialog body under the change
                        // password title.
                        if (result instanceof String) {
                            changePasswordCustomDialog = new CustomDialog(context);
                            changePasswordCustomDialog.setTitle(context.getString(R.string.title_change_password));
                            changePasswordCustomDialog.setMessage(result.toString());
                            changePasswordCustomDialog.show();
                            changePasswordCustomDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    changePasswordCustomDialog.dismiss();
                                    // Success waits until the dialog is acknowledged, so the
                                    // presenter's progress bar stays visible until the user taps
                                    // OK.
                                    listener.onSuccess();
                                }
                            });
                        } else if (result instanceof ResponseWrapper) {
                            ResponseWrapper<ErrorResponse> resultWrapper = (ResponseWrapper<ErrorResponse>) result;
                            // The listener is told of the error before the alert is built, and the
                            // alert body is the developer message taken from the wrapped
                            // ErrorResponse.
                            listener.onError();
                            DialogWrapper dialogWrapper = new DialogWrapper();
                            dialogWrapper.setContext(context);
                            dialogWrapper.setTitle(context.getString(R.string.titles_dialog_general_error));
                            dialogWrapper.setMessage(resultWrapper.getResponse().getDeveloperMessage());
                            AppUtils.showAlertDialog(dialogWrapper);                        }
                    } else {
                        // A null reply has no message of its own, so the generic unknown error
                        // text is shown instead.
                        listener.onError();
                        DialogWrapper dialogWrapper = new DialogWrapper();
                        dialogWrapper.setContext(context);
                        dialogWrapper.setTitle(context.getString(R.string.titles_dialog_general_error));
                        dialogWrapper.setMessage(context.getString(R.string.unknown_error));
                        AppUtils.showAlertDialog(dialogWrapper);
                    }

                }

                @Override
                public void exceptionHandler(Exception e) {
                    // The listener is notified first so the view leaves its progress state, then
                    // the exception goes to the OnResponseImpl handling with this context.
                    listener.onError();
                    ChangePasswordInteractorImpl.this.onException(e, context);
                }

            }.execute(new String[]{JsonUtils.toJsonString(passwordChangeRequest)});
        } catch (Exception e) {
        }
    }

    /**
     * Defers to OnResponseImpl unchanged.
     */
    @Override
    public void onSuccess(Object result, Context context) {
        super.onSuccess(result, context);
    }

    /**
     * Defers to OnResponseImpl unchanged and is reached from the task's exceptionHandler.
     */
    @Override
    public void onException(Exception e, Context context) {
        super.onException(e, context);
    }
}
