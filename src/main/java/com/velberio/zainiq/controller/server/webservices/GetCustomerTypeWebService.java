/*
 * Requests the customer-type lookup list through callGeta, not the callGet its sibling lookup
 * services use, and its nested parser decodes the body into LookupResponse entries. The URL has no
 * placeholders and params is ignored.
 */
package com.velberio.zainiq.controller.server.webservices;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.server.controller.RestWebService;
import com.velberio.zainiq.controller.server.model.LookupResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCustomerTypeWebService extends RestWebService {
    @Override
    protected Object callService(String... params) {
        Object response;


        String url = AppConstants.URL_LIVE + "/lookup/getcustomertype";

        Map<String, String> uriVariables = new HashMap<>();

        response = callGeta(url, uriVariables);


        return response;
    }

    public static class CustomerTypeParser {
        public static List<LookupResponse> parse(String body) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<LookupResponse>>() {
            }.getType();
            // A null or empty body yields null; a body that is not a JSON array makes Gson throw.
            return gson.fromJson(body, type);
        }
    }

}
