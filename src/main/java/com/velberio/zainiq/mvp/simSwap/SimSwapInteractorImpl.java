/*
 * Fetches the reason lookup list through a GetWebserviceTask while a non-cancelable progress
 * dialog covers the screen. A String reply is parsed into LookupResponse items and written back
 * out as JSON with AppPrefs.setReasonList. Only after that does the listener get onSuccess, so
 * whoever reacts to it must read the list from prefs. A null or non-String reply, or a task
 * exception, dismisses the dialog and calls onError. An exception is also passed to the handler
 * inherited from OnResponseImpl.
 */
package com.velberio.zainiq.mvp.simSwap;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.LookupResponse;
import com.velberio.zainiq.controller.server.webservices.GetReasonWebService;
import com.velberio.zainiq.model.AppPrefs;

import java.util.List;

public class SimSwapInteractorImpl extends OnResponseImpl implements SimSwapInteractor {

    /**
     * Kept as a field so the task callbacks can dismiss it; each call to getReasonSimSwap replaces
     * it with a new dialog.
     */
    protected ProgressDialog progressDialog;
    private Context context;

    public SimSwapInteractorImpl(Context context){this.context=context;}

    @Override
    public void getReasonSimSwap(final OnGetDataFinishListener onGetDataFinishListener) {

        try {
            // The dialog is not cancelable, so it blocks the screen until onResponseReady or
            // exceptionHandler dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.wait_msg));
            progressDialog.setCancelable(false);
            progressDialog.show();

            new GetWebserviceTask(context, GetReasonWebService.class){
                @Override
                public void onResponseReady(Object response) {
                    super.onResponseReady(response);
                    // A screen that is gone takes no dialog, and its presenter has dropped it.
                    if (isGone(SimSwapInteractorImpl.this.context)) {
                        return;
                    }
                    SimSwapInteractorImpl.this.progressDialog.dismiss();
                    // Only a String counts as a usable reply; a reply of any other type, or null,
                    // goes to onError.
                    if (response != null && response instanceof String) {
                        Gson gson = new Gson();
                        // The reply is parsed and then re-serialized with Gson, so prefs hold the
                        // list as a JSON string rather than the raw server text.
                        List<LookupResponse> serialMatchList = GetReasonWebService.LookupParser.parse(response.toString());
                        String matchListJson = gson.toJson(serialMatchList);
                        AppPrefs.setReasonList(SimSwapInteractorImpl.this.context,matchListJson);
                        onGetDataFinishListener.onSuccess();
                    } else {
                        onGetDataFinishListener.onError();
                    }
                }
                @Override
                public void exceptionHandler(Exception reason) {
                    if (isGone(SimSwapInteractorImpl.this.context)) {
                        return;
                    }
                    SimSwapInteractorImpl.this.progressDialog.dismiss();
                    // The listener hears about the failure before the inherited handler processes
                    // the exception.
                    onGetDataFinishListener.onError();
                    SimSwapInteractorImpl.this.onException(reason,SimSwapInteractorImpl.this.context);
                }
            }.execute();
        }catch (Exception ex){}

    }

    @Override
    public void onSuccess(Object response, Context context) {
        super.onSuccess(response, context);
    }

    @Override
    public void onException(Exception reason, Context context) {
        super.onException(reason, context);
    }
}
