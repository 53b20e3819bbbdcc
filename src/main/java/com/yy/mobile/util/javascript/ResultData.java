package com.yy.mobile.util.javascript;

/**
 * The result a JS API call returns to the page as JSON, e.g. {"code":-1} when the call failed.
 */
public class ResultData {
    public int code;

    public ResultData(int code) {
        this.code = code;
    }
}
