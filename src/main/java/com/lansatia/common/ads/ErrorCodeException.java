/*
 * Checked exception built around a BillingResult whose message becomes the exception text; every
 * constructor ends in the (BillingResult, Exception) one, which stores it for getError.
 */
package com.lansatia.common.ads;

public class ErrorCodeException extends Exception{

    BillingResult error;



    public ErrorCodeException(BillingResult pError) {
        this(pError, null);
    }

    public ErrorCodeException(int pCode, String pMessage) {
        this(new BillingResult(pCode, pMessage));
    }

    public ErrorCodeException(BillingResult pError, Exception pCause){
        // pError must be non-null, since its message is read here.
        super(pError.getMessage(), pCause);
        error = pError;
    }

    public ErrorCodeException(int pCode, String pMessage, Exception pCause){
        this(new BillingResult(pCode, pMessage), pCause);
    }


    public BillingResult getError() {
        return error;
    }

}
