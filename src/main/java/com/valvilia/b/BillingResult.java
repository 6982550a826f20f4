/*
 * Carries a response code and a message from the billing calls. 0 means success and every other
 * code, store or local, means failure; toString gives, for example, "Purchase signature
 * verification failed (response: -1003)".
 */
package com.valvilia.b;

public class BillingResult {
    int response;
    String message;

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

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response: " + response + ")";
    }
}
