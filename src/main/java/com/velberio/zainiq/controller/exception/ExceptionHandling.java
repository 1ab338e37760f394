package com.velberio.zainiq.controller.exception;

/**
 * Checked exception that wraps a failure as a message, for callers that catch it by type.
 */
public class ExceptionHandling extends Exception {

    public ExceptionHandling(String message) {
        super(message);
    }
}
