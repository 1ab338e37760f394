package com.velberio.zainiq.model.vos;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Push notice payload, parsed by Gson from the GCM message and passed as an Intent extra.
 */
public class NotificationResponse implements Serializable {
    private static final long serialVersionUID = 1;

    @JsonProperty("title")
    private String title;

    @JsonProperty("message")
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
