/*
 * Holds shared loading settings: the list file name, start page, paths and a preload flag. Most of
 * these fields are non-final, so code can reassign them.
 */
package org.egret.android_template;

public class Constant {

	public static String NAME_FILELIST = "filelist.json";
	// CDN地址
	public static String CDN_URL = "";
	// 开始页面
	public static String INDEX_PAGE = "android.html";
	
	public static String PARAMETER = "";
	
	// 预加载路径
	public static String PreloadPath = "";
	
	// 备份路径
	public static String BackUpPath = "/sdcard/kpsg/backup/";
	
	// 是否需要预加载
	public static boolean needPrevLoad = true;
		
	public static final int FILELIST = 10;		// 文件清单
	public static final int RES = 30;			// 资源
}
