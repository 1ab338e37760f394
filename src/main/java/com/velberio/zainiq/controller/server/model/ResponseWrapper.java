package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Body of an HTTP 500 reply: {"response": {...}}. RestWebService reads it with T = ErrorResponse.
 */
public class ResponseWrapper<T> implements Serializable {
    private static final long serialVersionUID = 1;

    @JsonProperty("response")
    private T response;

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }
}
