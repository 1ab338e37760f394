/*
 * Sends the app's version code as JSON to GetUpdateCheckerWebService and turns the reply into a
 * listener callback. A String reply is parsed as VersionPosProfileWrapper: a false version value
 * calls onUpdateCheckerDialog, and true calls onNavigateToLogin. A ResponseWrapper reply goes to
 * the inherited onSuccess, a null reply shows a general error dialog, and a task exception goes to
 * the inherited onException. None of these three paths calls the listener, and nothing here calls
 * onNavigateToMain.
 */
package com.velberio.zainiq.mvp.updatechecker;

import android.content.Context;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.CheckerWrapperRequest;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.server.model.VersionPosProfileWrapper;
import com.velberio.zainiq.controller.server.webservices.GetUpdateCheckerWebService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.model.DialogWrapper;

/**
 * Interactor that checks the app version against the server
 */
public class UpdateCheckerInteractorImpl extends OnResponseImpl implements UpdateCheckerInteractor {


    /**
     * Used for the error dialog and the inherited handlers; the task itself is built with the
     * application context.
     */
    private Context context;

    public UpdateCheckerInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void updateChecker(int versionCode, final OnUpdateCheckerFinishListener onUpdateCheckerFinishListener) {

        try {
            final CheckerWrapperRequest checkerWrapperRequest = new CheckerWrapperRequest();
            // The version code travels as a string, so 42 becomes "42".
            checkerWrapperRequest.setVersionValue("" + versionCode);
            GetWebserviceTask getWebserviceTask = new GetWebserviceTask(ZainApplication.getInstance().getApplicationContext(), GetUpdateCheckerWebService.class) {
                @Override
                public void onResponseReady(Object response) {
                    super.onResponseReady(response);
                    if (response != null) {
                        if (response instanceof String) {
                            VersionPosProfileWrapper responseWrapper = JsonUtils.toJavaObject(response.toString(), VersionPosProfileWrapper.class);
                            // A null parse result ends the flow with no callback and no dialog.
                            if (responseWrapper != null) {
                                if (!responseWrapper.getVersionValue()) {
                                    onUpdateCheckerFinishListener.onUpdateCheckerDialog();
                                } else {
                                    onUpdateCheckerFinishListener.onNavigateToLogin();
                                }
                            }
                        } else if (response instanceof ResponseWrapper) {
                            UpdateCheckerInteractorImpl.this.onSuccess(response, UpdateCheckerInteractorImpl.this.context);
                        }

                    } else {
                        Context context = UpdateCheckerInteractorImpl.this.context;
                        DialogWrapper dialogWrapper = new DialogWrapper();
                        dialogWrapper.setContext(context);
                        dialogWrapper.setTitle(context.getString(R.string.titles_dialog_general_error));
                        dialogWrapper.setMessage(context.getString(R.string.unknown_error));
                        dialogWrapper.setIsFinished(true);
                        AppUtils.showAlertDialog(dialogWrapper);

                    }
                }

                @Override
                public void exceptionHandler(Exception reason) {
                    UpdateCheckerInteractorImpl.this.onException(reason, UpdateCheckerInteractorImpl.this.context);
                }
            };
            // The request object is serialized here and passed to execute as the task's argument.
            getWebserviceTask.execute(JsonUtils.toJsonString(checkerWrapperRequest));
        } catch (Exception ex) {

        }

    }

    /**
     * Both overrides only delegate to OnResponseImpl.
     */
    @Override
    public void onSuccess(Object response, Context context) {
        super.onSuccess(response, context);
    }

    @Override
    public void onException(Exception reason, Context context) {
        super.onException(reason, context);
    }
}
