/*
 * Issues a GET to the cities endpoint under AppConstants.URL_LIVE, and its nested parser decodes
 * the body into a list of plain strings. The URL has no placeholders, so the variables map stays
 * empty and params is never read.
 */
package com.velberio.zainiq.controller.server.webservices;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.server.controller.RestWebService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCitiesWebService extends RestWebService {


    @Override
    protected Object callService(String... params) {
        Object response;

        String url = AppConstants.URL_LIVE + "/region/getallcities";

        Map<String, String> uriVariables = new HashMap<>();

        response = callGet(url, uriVariables);


        return response;
    }

    public static class CitiesParser {
        public static List<String> parse(String body) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // A null or empty body gives null rather than an empty list; a body that is not a JSON
            // array of strings makes Gson throw.
            return gson.fromJson(body, type);
        }
    }

}
