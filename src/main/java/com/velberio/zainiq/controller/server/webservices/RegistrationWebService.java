/*
 * Posts parameters[0] to one of two live registration paths through the inherited callPostService
 * and returns its result; an empty parameter array throws ArrayIndexOutOfBoundsException.
 */
package com.velberio.zainiq.controller.server.webservices;

import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.server.controller.RestWebService;
import com.velberio.zainiq.model.AppPrefs;

public class RegistrationWebService extends RestWebService {


    @Override
    protected Object callService(String... parameters) {
        String url = null;
        // The offline registration flag in AppPrefs picks the path: true selects
        // "/registration/register", false selects "/registration/registerOnline".
        if (AppPrefs.getOfflineRegistrationFlag(ZainApplication.getInstance().getBaseContext())) {
            url = AppConstants.URL_LIVE + "/registration/register";
        }else {
            url = AppConstants.URL_LIVE + "/registration/registerOnline";
        }

        Object response = callPostService(url, parameters[0]);
        return response;

    }

}
