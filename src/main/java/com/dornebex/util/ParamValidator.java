/*
 * Checks a parameter map for non-empty values under the keys of a numbered model, and matches a
 * whole string against a pattern decrypted by StringDecryptor.
 */
package com.dornebex.util;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dornebex.stringfrog.StringDecryptor;

public class ParamValidator {
	private static final String[] blankKeys = new String[] { "" };
	private static final String[] noKeys = new String[] {};

	/**
	 * Model 1 requires the single empty-string key and model 2 has no keys, so model 2 accepts any
	 * map. Any other model number returns false.
	 */
	public static boolean ParamIsValid(int paramModel, HashMap<String, Object> params) {
		switch (paramModel) {
		case 1:
			return hasAllValues(blankKeys, params);
		case 2:
			return hasAllValues(noKeys, params);
		}
		return false;
	}

	private static boolean hasAllValues(String[] keys, HashMap<String, Object> params) {
		for (String key : keys) {
			if (!params.containsKey(key)) {
				return false;
			}
			// A key counts as missing when its value is null or when that value's toString() is
			// empty.
			if (params.get(key) == null || (params.get(key).toString().isEmpty()))
				return false;
			if (params.get(key).toString().equals(""))
				return false;
		}
		return true;
	}

	public static boolean isValidMobile(String mobileNum) {
		Pattern p = Pattern.compile(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		// matches() needs the entire string to fit the pattern, not just a substring.
		Matcher m = p.matcher(mobileNum);
		return m.matches();
	}
}
