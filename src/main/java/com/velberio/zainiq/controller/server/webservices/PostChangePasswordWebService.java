/*
 * Posts params[0] to the change-password endpoint and returns whatever callPostService yields; an
 * empty params array throws here, because nothing in this method catches it.
 */
package com.velberio.zainiq.controller.server.webservices;

import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.server.controller.RestWebService;

public class PostChangePasswordWebService extends RestWebService {
    @Override
    protected Object callService(String... params) {

        Object response;

        String url = AppConstants.URL_LIVE + "/user/changepassword";
        response = callPostService(url, params[0]);

        return response;

    }

}
