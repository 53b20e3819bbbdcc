/*
 * Serializable splash-screen entry with the same fields as a SplashRsp wire object; newInstance
 * builds one by copying all twelve fields from the response.
 */
package com.duowan.bi.entity;

import com.duowan.bi.wup.ZB.SplashRsp;

import java.io.Serializable;

public class Splash implements Serializable {
	
	
	/**
	 * The empty-string and zero defaults hold only for objects made with the no-arg constructor,
	 * since newInstance overwrites every field with the response's values, nulls included.
	 */
	public String sPicUrl = "";
	
	public String sLink = "";
	
	public int iBeginTime = 0;
	
	public int iEndTime = 0;
	
	public String sMd5 = "";
	
	public int iShowTime = 0;
	
	public long lAdId = 0;
	
	public String sExternAdId = "";
	
	public int iType = 0; 
	
	public int iUrlOperType = 0;
	
	public String sPkgName = "";
	
	public String sAppName = "";

	public Splash(){

	}
	
	/**
	 * Returns null for a null rsp, so callers must check the result. Otherwise the new object
	 * refers to the same String instances as rsp.
	 */
	public static Splash newInstance(SplashRsp rsp){
		if(rsp == null){
			return null;
		}
		
		Splash result = new Splash();
		result.sPicUrl = rsp.sPicUrl;
		result.sLink = rsp.sLink;
		result.iBeginTime = rsp.iBeginTime;
		result.iEndTime = rsp.iEndTime;
		result.sMd5 = rsp.sMd5;
		result.iShowTime = rsp.iShowTime;
		result.lAdId = rsp.lAdId;
		result.sExternAdId = rsp.sExternAdId;
		result.iType = rsp.iType;
		result.iUrlOperType = rsp.iUrlOperType;
		result.sPkgName = rsp.sPkgName;
		result.sAppName = rsp.sAppName;
		return result;
	}
	

}
