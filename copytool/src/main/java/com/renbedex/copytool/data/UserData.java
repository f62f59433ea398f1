/*
 * Process-wide static state shared by the services: account credentials, server URLs, proxy,
 * output folder, page size, and the sender and layout maps that layout retrieval fills and the
 * report reads.
 */
package com.renbedex.copytool.data;

import com.renbedex.copytool.vo.AccountVo;
import com.renbedex.copytool.vo.LayoutVo;
import com.renbedex.copytool.vo.SenderVo;

import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserData{
	public static AccountVo accountVo = new AccountVo();
	public static String baseUrl;
	public static String apiUrl;
	public static Proxy proxy;
	public static String folderPath;
	public static Map<String, SenderVo> senderVOs = new LinkedHashMap<String, SenderVo>();
	public static Map<String, LayoutVo> layouts = new LinkedHashMap<String, LayoutVo>();
	
	public static void setUrl(String baseUrl) {
		UserData.baseUrl = baseUrl;
		// apiUrl is derived here, so setUrl must run before any service builds request URLs.
		apiUrl = baseUrl+"/api/";
	}
	public static int pageSize = 100;
	public static void reLoadLayouts(){
		senderVOs.clear();
		layouts.clear();
		// Resetting currentIndex to 1 makes the next retrieval number layouts from 1 again.
		currentIndex = 1;
	}
	public static int currentIndex = 1;
	//preview layout
	public static boolean requirePreview = false;
}
