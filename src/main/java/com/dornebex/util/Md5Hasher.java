/*
 * Hashes the default-charset bytes of a string with a digest named by a StringDecryptor result. It
 * returns the first 16 digest bytes as 32 lowercase hex characters.
 */
package com.dornebex.util;

import java.security.MessageDigest;

import com.dornebex.stringfrog.StringDecryptor;

public class Md5Hasher {
	
	public static String getMD5( String str){
        MessageDigest md5 = null;
        try {
            byte[] algorithm = new byte[3];
            algorithm[0] = -67;
            algorithm[1] = -21;
            algorithm[2] = -59;
            // If the digest cannot be created, it prints the stack trace and returns null instead
            // of throwing.
            md5 = MessageDigest.getInstance(StringDecryptor.decrypt(algorithm, new byte[0]));
            md5.update(str.getBytes());
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        byte[] byteDigest = md5.digest();
        int i;
        char[] byteChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        int  j = 0;
        char[] charDigest = new char[32];
        // Each byte gives two characters, high nibble first: -1 gives "ff" and 10 gives "0a". The
        // unsigned shift and the mask keep the sign bits out of the index.
        for (i=0;i<16;i++){
			byte digestByte = byteDigest[i];
			charDigest[j++]=byteChars[(digestByte>>> 4)&0xf];
			charDigest[j++]=byteChars[digestByte & 0xf];
        }
        try{
            return new String(charDigest);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
	
}
