/*
 * Sends a rectify-contract request to the contract web service and maps the reply to storage,
 * dialogs or listener calls. It shows a non-cancelable progress dialog, then runs a
 * GetWebserviceTask with the request as JSON. A String reply is saved as the SIM transaction id in
 * AppPrefs and reported as success at once, a ResponseWrapper goes to the inherited onSuccess
 * handler, and a null reply opens a general error alert. Exceptions dismiss the dialog and go to
 * the inherited handler.
 */
package com.velberio.zainiq.mvp.rectifyContract;

import android.app.ProgressDialog;
import android.content.Context;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.RectifyContractRequest;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.server.webservices.RectifyContractWebService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.model.DialogWrapper;

public class RectifyContractInteractorImpl extends OnResponseImpl
        implements RectifyContractInteractor {

    /**
     * Reassigned on every request; the callbacks dismiss whichever dialog this field holds when
     * they run.
     */
    protected ProgressDialog progressDialog;
    /**
     * Used for dialogs, strings and preferences, and passed to the task and the inherited
     * handlers.
     */
    private Context context;

    public RectifyContractInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void getRectifyContract(RectifyContractRequest rectifyContractRequest,
                                   final OnGetDataFinishListener listener) {
        try {
            // Show progress dialog.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.wait_msg));
            // Not cancelable, so only a task callback can close the wait message.
            progressDialog.setCancelable(false);
            progressDialog.show();

            new GetWebserviceTask(context, RectifyContractWebService.class) {

                @Override
                public void onResponseReady(Object response) {
                    // The base callback runs before the screen check, so it runs even when the
                    // screen is gone.
                    super.onResponseReady(response);
                    // A screen that is gone takes no dialog, and its presenter has dropped it.
                    if (isGone(RectifyContractInteractorImpl.this.context)) {
                        return;
                    }
                    // Dismissed before branching, so every reply type, null included, clears the
                    // wait message.
                    RectifyContractInteractorImpl.this.progressDialog.dismiss();
                    if (response != null) {
                        if (response instanceof String) {
                            // Saved before onSuccess, so the value is already stored when the
                            // listener navigates.
                            AppPrefs.setSimTransactionId(RectifyContractInteractorImpl.this.context, response.toString());
                            listener.onSuccess();
                        } else if (response instanceof ResponseWrapper) {
                            // The listener is not called on this path; the inherited handler deals
                            // with the wrapper.
                            RectifyContractInteractorImpl.this.onSuccess(response, RectifyContractInteractorImpl.this.context);
                        }
                    } else {
                        // Shows alert dialog
                        DialogWrapper dialogWrapper = new DialogWrapper();
                        dialogWrapper.setContext(RectifyContractInteractorImpl.this.context);
                        dialogWrapper.setTitle(RectifyContractInteractorImpl.this.context.getString(R.string.titles_dialog_general_error));
                        dialogWrapper.setMessage(RectifyContractInteractorImpl.this.context.getString(R.string.unknown_error));
                        // No listener callback follows a null reply; only this alert is shown.
                        AppUtils.showAlertDialog(dialogWrapper);
                    }
                }

                @Override
                public void exceptionHandler(Exception e) {
                    // Same check as the reply path, so a gone screen gets no dismissal and no
                    // shared handling.
                    if (isGone(RectifyContractInteractorImpl.this.context)) {
                        return;
                    }
                    // Task exceptions close the dialog and go to the shared handler without
                    // notifying the listener.
                    RectifyContractInteractorImpl.this.progressDialog.dismiss();
                    RectifyContractInteractorImpl.this.onException(e, RectifyContractInteractorImpl.this.context);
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
