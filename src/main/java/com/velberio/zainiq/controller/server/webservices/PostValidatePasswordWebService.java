/*
 * Posts parameters[0] as the body to the live "/user/validatepassword" path through the inherited
 * callPostService and returns its result; an empty parameter array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.velberio.zainiq.controller.server.webservices;

import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.server.controller.RestWebService;

public class PostValidatePasswordWebService extends RestWebService{

    @Override
    protected Object callService(String... parameters) {
        String url = AppConstants.URL_LIVE + "/user/validatepassword";
        Object response = callPostService(url, parameters[0]);
        return response;
    }
}
