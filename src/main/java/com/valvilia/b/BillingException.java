/*
 * Checked exception with an optional message and no further state.
 */
package com.valvilia.b;

public class BillingException extends Exception {
    public BillingException() {
    }

    public BillingException(String message) {
        super(message);
    }
}
