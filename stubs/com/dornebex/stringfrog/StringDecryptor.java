package com.dornebex.stringfrog;

/**
 * Stand-in for the string-encryption runtime that hides this SDK's strings.
 * The strings stay hidden: it hands back the given bytes as they are and decodes nothing.
 */
public class StringDecryptor {

    public static String decrypt(byte[] data, byte[] key) {
        return new String(data);
    }
}
