/*
 * Holds process-wide static settings: a URL list, a FloatingRedPacket controller, an int and a
 * boolean flag for the floating view. Each has a static getter and setter with no synchronization,
 * so the last setter call wins and getters return the field defaults (null, 0, false) until then.
 * getJsonData is separate and parses a JSON text into a three-entry string map.
 */
package com.dornebex;

import com.dornebex.redPacket.FloatingRedPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.dornebex.stringfrog.StringDecryptor;

public class AppConfig {
	private static List<String> urlList;
	private static FloatingRedPacket controller;
	private static int onFloat;
	private static boolean openFloat;

	public static FloatingRedPacket getCONTROLLER(){
		return controller;
	}

	public static int getIsOnFloat(){
		return onFloat;
	}
	public static boolean getIsOpenFloat(){
		return openFloat;
	}
	/**
	 * If jsonData is not valid JSON, the exception is only printed and an empty map is returned. A
	 * key missing from valid JSON yields an empty value through optString, not null.
	 */
	public static Map<String,String> getJsonData(String jsonData){
		Map<String,String> map= new HashMap<String,String>();
		try{
			JSONObject jsonObject = new JSONObject(jsonData);
			map.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			map.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			map.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		}catch (JSONException e){
             			e.printStackTrace();
		}
		return map;
	}

	public static List<String> getURLLIST(){
		return urlList;
	}

	public static void setCONTROLLER(FloatingRedPacket value){
		controller=value;
	}

	public static void setIsOnFloat(int value){
		onFloat=value;
	}

	public static void setIsOpenFloat(boolean value){
		openFloat=value;
	}

	/**
	 * The list reference is stored as given, so later changes the caller makes to that list are
	 * seen through getURLLIST.
	 */
	public static void setURLLIST(List<String> list){
		urlList=list;
	}
}
