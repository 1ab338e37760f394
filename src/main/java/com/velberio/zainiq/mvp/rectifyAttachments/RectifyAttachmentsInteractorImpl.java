/*
 * Sends a rectify-contract request to the attachments web service and turns the reply into dialogs
 * and listener calls. getRectifyContract first shows a non-cancelable progress dialog, then starts
 * a GetWebserviceTask with the request serialized to JSON, and the task's two callbacks close that
 * dialog. A String reply appears in a CustomDialog whose OK button calls the listener's onSuccess,
 * a ResponseWrapper goes to the inherited onSuccess handler, and a null reply opens a general
 * error alert. Task exceptions call the listener's onError and then the inherited exception
 * handler.
 */
package com.velberio.zainiq.mvp.rectifyAttachments;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.RectifyContractRequest;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.server.webservices.RectifyAttachmentsWebService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.model.DialogWrapper;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

public class RectifyAttachmentsInteractorImpl extends OnResponseImpl
        implements RectifyAttachmentsInteractor {
    /**
     * Rebuilt for each String reply; its OK button is what reports success to the listener.
     */
    protected CustomDialog attachmentsCustomDialog;
    /**
     * Reassigned on every request; the callbacks dismiss whichever dialog this field holds at the
     * time they run.
     */
    protected ProgressDialog progressDialog;
    /**
     * Used to build dialogs and read strings, and passed to the task, the screen check and the
     * inherited handlers.
     */
    private Context context;

    public RectifyAttachmentsInteractorImpl(Context context) {
        this.context = context;
    }

    /**
     * The outcome reaches the listener only through the task callbacks below, never through this
     * call itself.
     */
    @Override
    public void getRectifyContract(RectifyContractRequest rectifyContractRequest, OnGetDataFinishListener listener) {
        try {
            // Show progress dialog.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.wait_msg));
            // Not cancelable, so the user cannot close the wait message; only a callback dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The anonymous subclass overrides both task callbacks and shares this interactor's
            // context and dialog fields.
            new GetWebserviceTask(context, RectifyAttachmentsWebService.class) {

                @Override
                public void onResponseReady(Object response) {
                    // The base callback runs before the screen check, so it runs even when the
                    // screen is gone.
                    super.onResponseReady(response);
                    // A screen that is gone takes no dialog, and its presenter has dropped it.
                    if (isGone(RectifyAttachmentsInteractorImpl.this.context)) {
                        return;
                    }
                    // Dismissed before branching, so every reply type, null included, clears the
                    // wait message.
                    RectifyAttachmentsInteractorImpl.this.progressDialog.dismiss();
                    if (response != null) {
                        // A String reply is shown to the user; success is reported only when OK is
                        // pressed, not when the reply arrives.
                        if (response instanceof String) {
                            attachmentsCustomDialog = new CustomDialog(RectifyAttachmentsInteractorImpl.this.context);
                            attachmentsCustomDialog.setTitle(RectifyAttachmentsInteractorImpl.this.context.getString(R.string.attachment_activity_title));
                            attachmentsCustomDialog.setMessage(response.toString());
                            attachmentsCustomDialog.show();

                            attachmentsCustomDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onSuccess();
                                }
                            });

                        } else if (response instanceof ResponseWrapper) {
                            // The listener is not called on this path; the inherited handler deals
                            // with the wrapper.
                            RectifyAttachmentsInteractorImpl.this.onSuccess(response, RectifyAttachmentsInteractorImpl.this.context);
                        }
                    } else {
                        // Shows alert dialog
                        DialogWrapper dialogWrapper = new DialogWrapper();
                        dialogWrapper.setContext(RectifyAttachmentsInteractorImpl.this.context);
                        dialogWrapper.setTitle(RectifyAttachmentsInteractorImpl.this.context.getString(R.string.titles_dialog_general_error));
                        dialogWrapper.setMessage(RectifyAttachmentsInteractorImpl.this.context.getString(R.string.unknown_error));
                        // No listener callback follows a null reply; only this alert is shown.
                        AppUtils.showAlertDialog(dialogWrapper);
                    }
                }


                @Override
                public void exceptionHandler(Exception e) {
                    // Same check as the reply path, so a gone screen gets no dismissal, no
                    // listener call and no shared handling.
                    if (isGone(RectifyAttachmentsInteractorImpl.this.context)) {
                        return;
                    }
                    // Failures raised by the task close the dialog, tell the listener and go to
                    // the shared handler.
                    RectifyAttachmentsInteractorImpl.this.progressDialog.dismiss();
                    listener.onError();
                    RectifyAttachmentsInteractorImpl.this.onException(e, RectifyAttachmentsInteractorImpl.this.context);
                }
            }.execute(JsonUtils.toJsonString(rectifyContractRequest));
        } catch (Exception e) {
        }
    }


    /**
     * Passes straight to the inherited handler; the reply path hands it this interactor's context.
     */
    @Override
    public void onSuccess(Object response, Context context) {
        super.onSuccess(response, context);
    }

    /**
     * Passes straight to the inherited handler with the context given by the caller.
     */
    @Override
    public void onException(Exception e, Context context) {
        super.onException(e, context);
    }

}
