/*
 * Holds a user id and a version string; it has no JSON annotations, so the names these take on the
 * wire follow the serializer's default naming.
 */
package com.velberio.zainiq.controller.server.model;

public class CheckerWrapperRequest {
    private String userId;
    private String versionValue;

    public String getVersionValue() {
        return versionValue;
    }

    public void setVersionValue(String versionValue) {
        this.versionValue = versionValue;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
