/*
 * Bundles a version flag, a POS profile and a session-timeout flag into one result object.
 */
package com.velberio.zainiq.controller.server.model;

public class VersionPosProfileWrapper {
    /**
     * Boolean rather than boolean, so each flag stays null until set, and callers that unbox it
     * must handle that case.
     */
    private Boolean versionValue;

    public Boolean getVersionValue() {
        return versionValue;
    }

    public void setVersionValue(Boolean versionValue) {
        this.versionValue = versionValue;
    }

    /**
     * Has package access, so classes in this package can read or change it directly as well as
     * through the accessors.
     */
    PosProfileWrapper posProfileWrapper;

    public PosProfileWrapper getPosProfileWrapper() {
        return posProfileWrapper;
    }

    public void setPosProfileWrapper(PosProfileWrapper posProfileWrapper) {
        this.posProfileWrapper = posProfileWrapper;
    }

    private Boolean isSessionTimeout;

    public Boolean getSessionTimeout() {
        return isSessionTimeout;
    }

    public void setSessionTimeout(Boolean sessionTimeout) {
        isSessionTimeout = sessionTimeout;
    }
}
