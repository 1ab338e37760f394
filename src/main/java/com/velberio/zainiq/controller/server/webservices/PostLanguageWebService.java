/*
 * Posts a language change for the POS profile stored in AppPrefs. Both path variables come from
 * AppPrefs: the decoded profile's id fills {posId} and the saved language fills {language}. The
 * request goes through callPostServiceLanguage with no body, and params is ignored.
 */
package com.velberio.zainiq.controller.server.webservices;

import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.server.controller.RestWebService;
import com.velberio.zainiq.controller.server.model.PosProfileWrapper;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.model.AppPrefs;

import java.util.HashMap;
import java.util.Map;

public class PostLanguageWebService extends RestWebService {
    @Override
    protected Object callService(String... params) {

        Object response;

        String url = AppConstants.URL_LIVE + "/user/changelanguage/{posId}/{language}";

        Map<String, String> uriVariables = new HashMap<>();

        PosProfileWrapper posProfile;

        // Requires a POS profile to have been saved in AppPrefs first, since its id is read
        // directly from the decoded result.
        posProfile = JsonUtils
                .toJavaObject(AppPrefs.getPOS
                        (ZainApplication.getInstance()
                                .getApplicationContext()), PosProfileWrapper.class);

        String posId = posProfile.getId();
        String language = AppPrefs.getLanguage(ZainApplication.getInstance().getApplicationContext());

        // These keys must match the {posId} and {language} placeholders in url exactly, or those
        // parts of the path get no value.
        uriVariables.put("posId", posId);
        uriVariables.put("language", language);

        response = callPostServiceLanguage(url, uriVariables);

        return response;

    }

}
