/*
 * Lets page JavaScript call native API modules and sends their later results back to the page.
 * invoke looks up a module by name, passes it the method name, the raw parameter string and a
 * wrapper around the callback name, and returns the module's string straight to JavaScript. Later
 * results go through invokeJSCallback, which posts a script to the main thread and loads it into
 * the WebView. That WebView is held only weakly. An unknown module or any error yields the JSON of
 * ResultData(-1), and release detaches the bridge and releases every module.
 */
package com.yy.mobile.util.javascript;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yy.mobile.util.javascript.apiModule.ApiModuleManager;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class JavaScriptInterface {
	private final static String TAG = "JavaScriptInterface";
	/**
	 * The first %s is the escaped callback name inside single quotes. The second is inserted
	 * unescaped as the JSON.parse argument, so it must already be JavaScript source for a string
	 * that JSON.parse accepts.
	 */
	final public static String INVOKE_WEB_METHOD = "javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}";
	
	/**
	 * Stays null when the constructor gets a null view, and then callbacks and release skip the
	 * WebView entirely.
	 */
	private WeakReference<WebView> webViewHolder=null;
	private ApiModuleManager v2ApiModuleManager = new ApiModuleManager();
	/**
	 * Bound to the main looper, so loadUrl always runs on the main thread whatever thread a module
	 * calls back from.
	 */
	private Handler mtHandler;
	
	public JavaScriptInterface(WebView view) {
		mtHandler = new Handler(Looper.getMainLooper());
		if (view != null)
			webViewHolder= new WeakReference<WebView>(view);
	}
	
	private IApiModule.IJSCallback genJSCallback(final String callbackName)
	{
		// A null or empty name gives a null callback, so modules must cope with a null
		// IJSCallback.
		if (callbackName != null && callbackName.length() > 0) {
			return new IApiModule.IJSCallback() {
				public void invokeCallback(String data) {
					JavaScriptInterface.this.invokeJSCallback(callbackName,data);
				}
			};
		} else {
			return null;
		}
	}
	
	/**
	 * @param cbName name of this callback
	 * @param jsonParam param of this callback.
	 * */
	private void invokeJSCallback(final String cbName, final String jsonParam)
	{
		if(webViewHolder!=null)
		{
			final WebView webView = webViewHolder.get();
			// If the WebView has already been collected, the result is dropped without any log.
			if(webView!=null)
			{
				mtHandler.post(new Runnable() {
					
					@Override
					public void run() {
						try{
							String script = String.format(Locale.US,INVOKE_WEB_METHOD, escapeJsString(cbName), jsonParam);
							if (!MLog.isLogLevelAboveVerbose()) {
								MLog.verbose(TAG, script);
							}
							webView.loadUrl(script);
						}catch (Exception e) {
							MLog.error(TAG, e);
						}
					}
				});
			}
		}
	}
	
	private static String escapeJsString(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '_' || c == '.' || c == '$') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	public void addApiModule(IApiModule module)
	{
		v2ApiModuleManager.addModule(module);
	}
	/**
	 * @param moduleName Module name
	 * @param methodName method name
	 * @param parameters param JSONObject
	 * @param callback callback
	 * @return string
	 */
	@JavascriptInterface
	public String invoke(String moduleName,String methodName,String parameters,String callback) {
		try {
			IApiModule apiModule = v2ApiModuleManager.getModule(moduleName);
			if (apiModule!=null) {
				// The module may return a result now and also report later through the callback.
				String ret = apiModule.invoke(methodName, parameters,genJSCallback(callback));
				if (!MLog.isLogLevelAboveDebug()) {
					MLog.debug(TAG, "module %s name %s params %s callback %s result %s",moduleName,methodName,parameters,callback,ret);
				}
				return ret;
			}
		}  catch (Throwable e) {
			MLog.error(TAG, "invoke module = " +moduleName +", name = " + methodName +", parameters = " +parameters +", error happen e = " + e,e);
		}
		// Reached both when no module has that name and after any caught error.
		return JsonParser.toJson(new ResultData(-1));
	}

	public void removeApiModule(String moduleName) {
		v2ApiModuleManager.removeModuleByName(moduleName);
	}

	@TargetApi(11)
	public void release()
	{
		if(webViewHolder!=null)
		{
			WebView view = webViewHolder.get();
			if(view!=null)
			{
				if(Build.VERSION.SDK_INT>11){
					// The name is fixed here, so it must equal the name this object was registered
					// under.
					view.removeJavascriptInterface("AndroidJSInterfaceV2");
				}
			}
		}
		if (v2ApiModuleManager != null) {
			v2ApiModuleManager.release();
		}
	}
	
}
