/*
 * One instance, ChangePasswordFragment.passwordChangeRequest, serves both calls. PINCodeFragment
 * passes that same static object to sendNewPassword, so the posId and oldPassword set for the
 * validation step must still be in it when the new password fields are added.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Request body for /user/validatepassword (posId and oldPassword) and /user/changepassword (all
 * four fields).
 */
public class PasswordChangeRequest implements Serializable {
    private static final long serialVersionUID = 1;

    @JsonProperty("posId")
    private String posId;

    @JsonProperty("oldPassword")
    private String oldPassword;

    @JsonProperty("newPassword")
    private String newPassword;

    /**
     * Sent beside newPassword, but nothing in this class checks that the two are equal.
     */
    @JsonProperty("confirmNewPassword")
    private String confirmNewPassword;

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmNewPassword() {
        return confirmNewPassword;
    }

    public void setConfirmNewPassword(String confirmNewPassword) {
        this.confirmNewPassword = confirmNewPassword;
    }
}
