/*
 * Checks that a LoginRequest has a user id and password, then posts it as JSON through a
 * GetWebserviceTask for PostLoginWebService and turns the reply into listener callbacks. A String
 * reply means success and carries a value stored as the POS in AppPrefs. A ResponseWrapper carries
 * an error code that selects a user, version or general error. A null reply is a general error
 * shown in an alert. Replies that arrive after the screen is gone are dropped.
 */
package com.velberio.zainiq.mvp.login;

import android.content.Context;
import android.text.TextUtils;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.ErrorResponse;
import com.velberio.zainiq.controller.server.model.LoginRequest;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.server.webservices.PostLoginWebService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.model.DialogWrapper;

public class LoginInteractorImpl extends OnResponseImpl implements LoginInteractor {
    private Context context;
    public LoginInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void login(LoginRequest loginRequest,final OnLoginFinishedListener listener) {
        // TextUtils.isEmpty treats null and "" alike. The id is checked first, so only one error
        // is reported, and no request is sent if either check fails.
        if (TextUtils.isEmpty(loginRequest.getUserId())) {
            listener.onUsernameError();
        } else if (TextUtils.isEmpty(loginRequest.getPassword())) {
            listener.onPasswordError();
        } else {

            try {
                new GetWebserviceTask(context,
                        PostLoginWebService.class) {
                    @Override
                    public void onResponseReady(Object response) {
                        super.onResponseReady(response);
                        // A screen that is gone takes no dialog, and its presenter has dropped it.
                        if (isGone(LoginInteractorImpl.this.context)) {
                            return;
                        }
                        if (response != null) {
                             if (response instanceof String) {
                                // Order: the credentials-saving callback runs first, then the POS
                                // value is stored, and only then does onSuccess start the next
                                // step.
                                listener.onSignInAutomaticlly();
                                AppPrefs.setPOS(LoginInteractorImpl.this.context,response.toString());
                                listener.onSuccess();
                            } else if(response instanceof ResponseWrapper){
                                ResponseWrapper<ErrorResponse> responseWrapper = (ResponseWrapper<ErrorResponse>) response;
                                // The error code is compared as a string. "2" is a user error, "1"
                                // is a version error, and any other value, including null, is a
                                // general error.
                                String errorDcode = responseWrapper.getResponse().getErrorCode();
                                if("2".equals(errorDcode)){
                                    listener.onUserError();
                                    // The user-error and general-error cases also pass the wrapper
                                    // to the inherited onSuccess handler; the version-error case
                                    // does not.
                                    LoginInteractorImpl.this.onSuccess(response,LoginInteractorImpl.this.context);
                                }else if("1".equals(errorDcode)){

                                    listener.onVersionError();
                                }else{
                                    listener.onError();
                                    LoginInteractorImpl.this.onSuccess(response,LoginInteractorImpl.this.context);
                                }
                            }
                        }else{
                            listener.onError();
                            // A null reply gets a generic error alert bound to the stored context,
                            // after the listener has been told.
                            DialogWrapper dialogMsg = new DialogWrapper();
                            dialogMsg.setContext(LoginInteractorImpl.this.context);
                            dialogMsg.setTitle(LoginInteractorImpl.this.context.getString(R.string.titles_dialog_general_error));
                            dialogMsg.setMessage(LoginInteractorImpl.this.context.getString(R.string.unknown_error));
                            AppUtils.showAlertDialog(dialogMsg);
                        }
                    }

                    @Override
                    public void exceptionHandler(Exception e) {
                        // Uses the same gone-screen check as onResponseReady before reporting a
                        // general error and passing the exception to the inherited handler.
                        if (isGone(LoginInteractorImpl.this.context)) {
                            return;
                        }
                        listener.onError();
                        LoginInteractorImpl.this.onException(e,LoginInteractorImpl.this.context);
                    }
                }.execute(JsonUtils.toJsonString(loginRequest));
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onSuccess(Object successResponse, Context context) {
        super.onSuccess(successResponse, context);
    }

    @Override
    public void onException(Exception e, Context context) {
        super.onException(e, context);
    }
}
