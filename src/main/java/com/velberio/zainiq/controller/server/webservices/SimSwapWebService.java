/*
 * Posts parameters[0] as the body to the live "/simswap/swap" path through the inherited
 * callPostService and returns its result; an empty parameter array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.velberio.zainiq.controller.server.webservices;

import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.server.controller.RestWebService;

public class SimSwapWebService extends RestWebService {


    @Override
    protected Object callService(String... parameters) {
        String url = AppConstants.URL_LIVE + "/simswap/swap";
        Object response = callPostService(url, parameters[0]);
        return response;

    }

}
