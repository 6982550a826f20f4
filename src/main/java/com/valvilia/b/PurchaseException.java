/*
 * Checked exception that wraps a BillingResult, uses its message as the exception message and
 * keeps it for getResult; the int-and-string constructors build that BillingResult first.
 */
package com.valvilia.b;

public class PurchaseException extends Exception {
    BillingResult result;

    public PurchaseException(BillingResult r) {
        this(r, (Exception) null);
    }

    public PurchaseException(int responseCode, String message) {
        this(new BillingResult(responseCode, message));
    }

    public PurchaseException(BillingResult r, Exception cause) {
        // r must be non-null, because getMessage is called on it here.
        super(r.getMessage(), cause);
        result = r;
    }

    public PurchaseException(int responseCode, String message, Exception cause) {
        this(new BillingResult(responseCode, message), cause);
    }

    public BillingResult getResult() {
        return result;
    }
}
