/*
 * Turns a lookup list stored as JSON in AppPrefs into LookupResponse objects, choosing the stored
 * list by a fixed type key.
 */
package com.velberio.zainiq.controller.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velberio.zainiq.controller.server.model.LookupResponse;
import com.velberio.zainiq.model.AppPrefs;

import java.lang.reflect.Type;
import java.util.List;

public class GetLookupType {
    public static List<LookupResponse> getLookupType(Context context, String type) {
        String json="";

        // Keys must match exactly; an unknown key leaves json empty, and a null type throws on
        // equals.
        if (type.equals("customer_type")) {
            json = AppPrefs.getCustomerTypeList(context);
        }
        else if (type.equals("contract_type")) {
            json = AppPrefs.getContractTypeList(context);
        }
        else if (type.equals("nation")) {
            json = AppPrefs.getNationList(context);
        }
        else if (type.equals("governorate")) {
            json = AppPrefs.getGovernorateList(context);
        }
        else if (type.equals("configurations_list")) {
            json = AppPrefs.getConfigurationsList(context);
        }
        else if (type.equals("reason_list")) {
            json = AppPrefs.getReasonList(context);
        }
        Gson gson;
        List<LookupResponse> result = null;
        gson = new Gson();
        // An empty string skips parsing, so the method returns null rather than an empty list, and
        // callers must check for null.
        if (!json.isEmpty()) {
            // The TypeToken keeps the List element type, which erasure would lose, so Gson builds
            // LookupResponse objects rather than generic maps.
            Type type1 = new TypeToken<List<LookupResponse>>() {
            }.getType();
            result = gson.fromJson(json, type1);
        }

        return result;
    }
}
