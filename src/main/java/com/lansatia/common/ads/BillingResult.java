/*
 * Value returned by billing calls, holding an integer response and a message.
 */
package com.lansatia.common.ads;

/**
 * Outcome of a billing operation: a response code (0 is success) and its message.
 */
public class BillingResult {
    private int response;
    private String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Any nonzero response, negative or positive, counts as a failure.
     */
    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Shows only the message and leaves out the response code.
        return "BillingResult: " + message;
    }
}
