/*
 * Posts params[0] as the body to the update-checker endpoint, and its nested parser reads the
 * reply's boolean "value". Any exception from the call is returned as the response object, not
 * thrown.
 */
package com.velberio.zainiq.controller.server.webservices;

import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.server.controller.RestWebService;

import org.json.JSONObject;

public class GetUpdateCheckerWebService extends RestWebService {
    @Override
    protected Object callService(String... params) {
        Object response = null;
        try {

            String url = AppConstants.URL_LIVE + "/getupdatedchecker/";
            // With an empty params array, params[0] throws ArrayIndexOutOfBoundsException, which
            // the catch below turns into the returned response.
            response = callPostService(url, params[0]);
        } catch (Exception e) {
            // Returned, not thrown, so the task's exceptionHandler gets the cause.
            response = e;
        }

        return response;
    }

    public static class UpdateCheckerParser {
        public static boolean parse(String body) {
            boolean isUpdate;

            try {
                JSONObject responseObject = new JSONObject(body);
                // getBoolean also accepts the strings "true" and "false", so {"value":"false"}
                // gives false just as {"value":false} does.
                isUpdate = responseObject.getBoolean("value");
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure counts as true: for a body of {} getBoolean throws for the
                // missing key and the result is true.
                isUpdate = true;
            }
            return isUpdate;
        }
    }

}
