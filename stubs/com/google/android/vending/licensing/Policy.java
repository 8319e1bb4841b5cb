// Stands in for the store licence library's policy interface; only the result codes are used.
package com.google.android.vending.licensing;

public interface Policy {

    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
