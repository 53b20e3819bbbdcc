/*
 * Upload request whose body is a single string, built either as an Apache HttpEntity or as an
 * OkHttp RequestBody. Callers set the text, content type and charset through the setters before
 * the request runs; the defaults are an empty body, application/octet-stream and utf-8.
 */
package com.yy.mobile.http;

import java.nio.charset.UnsupportedCharsetException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class StringPostRequest<T> extends AbstractUploadRequest {

	public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";
	public static final String DEFAULT_CHARSET = "utf-8";
	protected String mJsonString = "";
	protected String mContentType = DEFAULT_CONTENT_TYPE;
	protected String mCharset = DEFAULT_CHARSET;

	public StringPostRequest(String url, RequestParam param, ResponseListener<T> listener, ResponseErrorListener errorListener) {
		this(url, param, listener, errorListener, null);
	}

	public StringPostRequest(String url, RequestParam param, ResponseListener<T> listener, ResponseErrorListener errorListener, ProgressListener progressListener) {
		super(url, param, listener, errorListener, progressListener);
	}

	@Override
	public HttpEntity getPostEntity() {

		StringEntity entity = null;
		try {
			// The body is encoded with mCharset, which is also sent as the Content-Encoding header.
			entity = new StringEntity(mJsonString, mCharset);
			entity.setContentType(mContentType);
			entity.setContentEncoding(mCharset);
		} catch (UnsupportedCharsetException e) {
			HttpLog.e(e, "StringPostRequest create StringEntity error.");
		}
		// If the entity constructor throws UnsupportedCharsetException, the error is logged and
		// null is returned.
		return entity;
	}

	@Override
	public RequestBody getRequestBody() {
		// A Content-Type header on the request overrides mContentType, and the override stays in
		// the field for later calls.
		if (getHeaders().get("Content-Type") != null && getHeaders().get("Content-Type").toString() != "") {
			mContentType = getHeaders().get("Content-Type").toString();
		}
		// For example, content type application/json with charset utf-8 yields the media type
		// application/json;charset=utf-8.
		RequestBody body = RequestBody.create(MediaType.parse(mContentType + ";charset=" + mCharset), mJsonString);
		return body;
	}

	public void setString(String s) {
		this.mJsonString = s;
	}

	public void setContentType(String mContentType) {
		this.mContentType = mContentType;
	}

	public void setCharset(String charset) {
		this.mCharset = charset;
	}

}
