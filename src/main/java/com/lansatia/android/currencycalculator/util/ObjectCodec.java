/*
 * Turns a Serializable object into text and back: Java serialization produces bytes, encodeHex
 * writes each byte as two letters, and decodeHex with deserialize reverses both steps. A null
 * object serializes to an empty string, and a null or empty string deserializes to null.
 */
package com.lansatia.android.currencycalculator.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectCodec {

    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) {
            return "";
        }

        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        objStream.writeObject(obj);
        objStream.close();
        return encodeHex(serialObj.toByteArray());
    }

    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeHex(str));
        ObjectInputStream objStream = new ObjectInputStream(serialObj);
        return objStream.readObject();
    }

    // Each nibble is written as a letter from 'a' to 'p'
    public static String encodeHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first and the mask keeps the sign bits of negative bytes out,
            // so byte 0x3C gives 'd','m' and -1 gives 'p','p'.
            buf.append((char) (((bytes[i] >> 4) & 0xF) + 'a'));
            buf.append((char) (((bytes[i]) & 0xF) + 'a'));
        }

        return buf.toString();
    }

    public static byte[] decodeHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < hex.length(); i += 2) {
            char c = hex.charAt(i);
            // Expects an even-length string of letters 'a' to 'p'; decoding 'p','p' gives (byte)
            // 240 = -16, then adding 15 gives -1.
            bytes[i / 2] = (byte) ((c - 'a') << 4);

            c = hex.charAt(i + 1);
            bytes[i / 2] += (c - 'a');
        }
        return bytes;
    }
}
