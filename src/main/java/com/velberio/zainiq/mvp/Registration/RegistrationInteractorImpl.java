/*
 * Fetches the lookup list from the server while a blocking wait dialog is shown, then stores the
 * parsed result in app preferences. getLookUp builds the dialog and starts a GetWebserviceTask for
 * GetLookupWebService, and that task's two callbacks close the dialog and report to the listener.
 * On a String response, onResponseReady parses it, re-serializes it to JSON with Gson and saves
 * it. exceptionHandler reports an error and passes the exception to onException. Both callbacks
 * return early, leaving the listener uncalled, when isGone reports the context gone.
 */
package com.velberio.zainiq.mvp.Registration;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.LookupWrapper;
import com.velberio.zainiq.controller.server.webservices.GetLookupWebService;
import com.velberio.zainiq.model.AppPrefs;

import java.util.List;

public class RegistrationInteractorImpl extends OnResponseImpl implements RegistrationInteractor {

    private Context context;
    /**
     * Created anew by each getLookUp call; the task callbacks reach it through this field to
     * dismiss it.
     */
    protected ProgressDialog progressDialog;

    public RegistrationInteractorImpl(Context context) {
        this.context = context;
    }


    @Override
    public void getLookUp(final OnGetDataFinishListener listener) {
        try {
            progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage(this.context.getString(R.string.wait_msg));
            // Not cancelable, so the dialog stays up until one of the task callbacks dismisses it.
            this.progressDialog.setCancelable(false);
            progressDialog.show();
            new GetWebserviceTask(context, GetLookupWebService.class) {
                @Override
                public void onResponseReady(Object response) {
                    super.onResponseReady(response);
                    // A screen that is gone has no window to dismiss from, and its presenter has
                    // dropped it.
                    if (isGone(RegistrationInteractorImpl.this.context)) {
                        return;
                    }
                    RegistrationInteractorImpl.this.progressDialog.dismiss();
                    if (response != null) {
                        if (response instanceof String) {
                            Gson gson = new Gson();
                            // The parsed list is turned back into JSON so it can be stored as a
                            // single preference string.
                            List<LookupWrapper> result = GetLookupWebService.LookupParser.parse(response.toString());
                            String lookupList = gson.toJson(result);
                            AppPrefs.setLookupList(RegistrationInteractorImpl.this.context, lookupList);
                            // Called only after the list is saved, so the listener runs with the
                            // new list already in preferences.
                            listener.onSuccess();
                        } else {
                            listener.onError();
                        }
                    } else {
                        listener.onError();
                    }
                }

                @Override
                public void exceptionHandler(Exception e) {
                    if (isGone(RegistrationInteractorImpl.this.context)) {
                        return;
                    }
                    RegistrationInteractorImpl.this.progressDialog.dismiss();
                    listener.onError();
                    // The listener hears of the failure before the exception is handed on.
                    RegistrationInteractorImpl.this.onException(e, RegistrationInteractorImpl.this.context);
                }
            }.execute();
        } catch (Exception e) {
        }
    }


    public void onSuccess(Object result, Context context) {
        super.onSuccess(result,context);
    }

    @Override
    public void onException(Exception e, Context context) {
        super.onException(e,context);
    }
}
