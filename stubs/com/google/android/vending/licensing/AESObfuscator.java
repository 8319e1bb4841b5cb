// Stands in for the store licence library's obfuscator. Here it only takes its arguments.
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
