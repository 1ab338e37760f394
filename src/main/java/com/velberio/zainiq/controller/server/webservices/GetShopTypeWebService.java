/*
 * Fetches shop types with a GET that needs no path variables, and its nested parser decodes the
 * body into ShopTypeModel entries. params is ignored.
 */
package com.velberio.zainiq.controller.server.webservices;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.server.controller.RestWebService;
import com.velberio.zainiq.controller.server.model.ShopTypeModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetShopTypeWebService extends RestWebService {
    @Override
    protected Object callService(String... params) {
        Object response;

        String url = AppConstants.URL_LIVE + "/pos/getshopstype";

        Map<String, String> uriVariables = new HashMap<>();

        response = callGet(url, uriVariables);


        return response;
    }

    public static class ShopTypeParser {
        public static List<ShopTypeModel> parse(String body) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<ShopTypeModel>>() {
            }.getType();
            // Gson matches the JSON keys id, englishName and arabicName to ShopTypeModel's fields;
            // a null or empty body gives null.
            return gson.fromJson(body, type);
        }
    }

}
