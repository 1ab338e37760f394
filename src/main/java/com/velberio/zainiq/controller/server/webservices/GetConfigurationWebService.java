/*
 * Fetches configuration lookups for the POS user whose profile is stored in AppPrefs. callService
 * decodes that stored JSON into a PosProfileWrapper, puts its id into the {posUserId} path
 * variable and issues a GET; ConfigurationParser then turns the body into LookupResponse entries.
 * params is not used.
 */
package com.velberio.zainiq.controller.server.webservices;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.server.controller.RestWebService;
import com.velberio.zainiq.controller.server.model.LookupResponse;
import com.velberio.zainiq.controller.server.model.PosProfileWrapper;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.model.AppPrefs;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetConfigurationWebService extends RestWebService {
    @Override
    protected Object callService(String... params) {
        Object response;
        String url = AppConstants.URL_LIVE + "/config/getconfiguration/{posUserId}";

        Map<String, String> uriVariables = new HashMap<>();
        PosProfileWrapper posProfile;

        // Requires a POS profile to have been saved in AppPrefs before this runs, since its id is
        // read straight from the decoded result on the next line.
        posProfile = JsonUtils
                .toJavaObject(AppPrefs.getPOS
                        (ZainApplication.getInstance()
                                .getApplicationContext()), PosProfileWrapper.class);

        String posUserId = posProfile.getId();
        // The key must match the {posUserId} placeholder in url exactly, or that placeholder gets
        // no value.
        uriVariables.put("posUserId", posUserId);

        response = callGet(url, uriVariables);

        return response;
    }

    public static class ConfigurationParser {
        public static List<LookupResponse> parse(String body) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<LookupResponse>>() {
            }.getType();
            // Gson fills each LookupResponse by field name; a null or empty body gives null
            // instead of an empty list.
            return gson.fromJson(body, type);
        }
    }
}
