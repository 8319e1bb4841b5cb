/*
 * Checked exception that carries only an optional message and no cause.
 */
package com.lansatia.common.ads;

public class CommonException extends Exception{
    private static final long serialVersionUID = 1L;

    public CommonException() {
    }

    public CommonException(String msg) {
        super(msg);
    }

}
