/*
 * Captures a window's decor view as a bitmap and inserts it into the device image store, returning
 * false if the insert throws. shot reads the context's activity window. shotByDialog reads the
 * dialog's window and adds the current time to the image title.
 */
package com.dornebex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.dornebex.stringfrog.StringDecryptor;

import java.util.Calendar;

public class ScreenShot {
	
	/**
	 * 截图，保存到相册，并返回结果
	 */
    public static boolean shot(Context context){
    	// The context must be an Activity. Any other type throws ClassCastException here, outside
    	// the try, instead of returning false.
    	Activity activity = (Activity) context; 
		View view = activity.getWindow().getDecorView();
		view.buildDrawingCache();
		view.setDrawingCacheEnabled(false);  
		Bitmap screen = view.getDrawingCache(); 
		boolean ret = true;
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					screen, StringDecryptor.decrypt(new byte[] { }, new byte[]{ }), StringDecryptor.decrypt(new byte[] { }, new byte[]{ }));
		} catch (Exception e) {
			ret = false;
		}
		// The cache is freed only after the insert, because the bitmap passed to the insert is the
		// view's drawing cache.
		view.destroyDrawingCache();
		return ret;
    }
    
    public static boolean shotByDialog(Context context, Dialog dialog){

		View view = dialog.getWindow().getDecorView();
		view.buildDrawingCache();
		view.setDrawingCacheEnabled(false);  
		Bitmap screen = view.getDrawingCache(); 
		boolean ret = true;
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					screen, StringDecryptor.decrypt(new byte[] { }, new byte[]{ })+Calendar.getInstance().getTime(), null);
		} catch (Exception e) {
			ret = false;
		}
		view.destroyDrawingCache();
		return ret;
    }
}
