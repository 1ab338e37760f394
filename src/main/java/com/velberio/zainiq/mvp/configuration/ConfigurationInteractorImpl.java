/*
 * Fetches the configuration list from the server and saves it in app preferences as JSON.
 * configuration starts a GetWebserviceTask for GetConfigurationWebService. On a String response,
 * the callback parses it with ConfigurationParser, re-serializes it with Gson, stores it and then
 * reports success. A null response reports an error and shows a general error alert. A task
 * exception reports an error and goes to onException. No wait dialog is shown here; progress
 * display is left to the caller.
 */
package com.velberio.zainiq.mvp.configuration;

import android.content.Context;

import com.google.gson.Gson;
import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.LookupResponse;
import com.velberio.zainiq.controller.server.webservices.GetConfigurationWebService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.model.DialogWrapper;

import java.util.List;

public class ConfigurationInteractorImpl extends OnResponseImpl implements ConfigurationInteractor {

    private Context context;

    public ConfigurationInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void configuration(final OnConfigurationFinishedListener listener) {
        try {
            new GetWebserviceTask(context, GetConfigurationWebService.class) {
                @Override
                public void onResponseReady(Object response) {
                    super.onResponseReady(response);
                    if (response != null) {
                        if (response instanceof String) {
                            Gson gson = new Gson();
                            List<LookupResponse> result = GetConfigurationWebService.ConfigurationParser.parse(response.toString());
                            // Stored as one JSON string before the listener is told, so a success
                            // handler finds the new list already saved.
                            String configurationList = gson.toJson(result);
                            AppPrefs.setConfigurationsList(ConfigurationInteractorImpl.this.context, configurationList);
                            listener.onSuccess();
                        }
                    } else {
                        // The listener is told first, letting the presenter hide its progress bar
                        // before the error alert is built and shown.
                        listener.onError();
                        DialogWrapper dialogWrapper = new DialogWrapper();
                        dialogWrapper.setContext(ConfigurationInteractorImpl.this.context);
                        dialogWrapper.setTitle(ConfigurationInteractorImpl.this.context.getString(R.string.titles_dialog_general_error));
                        dialogWrapper.setMessage(ConfigurationInteractorImpl.this.context.getString(R.string.unknown_error));
                        AppUtils.showAlertDialog(dialogWrapper);
                    }
                }
                @Override
                public void exceptionHandler(Exception e) {
                    // Same order as the null-response path: the listener first, then onException,
                    // which defers to OnResponseImpl.
                    listener.onError();
                    ConfigurationInteractorImpl.this.onException(e, ConfigurationInteractorImpl.this.context);
                }
            }.execute();
        } catch (Exception e) {
        }
    }

        public void onSuccess(Object result, Context context) {
            super.onSuccess(result, context);
        }

        @Override
        public void onException(Exception e, Context context) {
            super.onException(e, context);
        }

}
