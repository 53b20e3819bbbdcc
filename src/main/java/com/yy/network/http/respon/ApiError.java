/*
 * An error value holding an integer code and a message. The static factories build local errors
 * with negative codes and messages taken from string resources. fromResponse instead parses a
 * server error body and returns null when it cannot.
 */
package com.yy.network.http.respon;

import com.dralavo.commonutil.android.ResourceUtil;
import com.yy.network.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ApiError {

    //网络异常
    private static final int NETWORK_ERROR = -10001;
    //服务异常
    private static final int SERVICE_ERROR = -10002;

    /**
     * The local factories use -10000, -10001 and -10002; codes read by fromResponse come straight
     * from the server.
     */
    public int code;
    public String msg;

    public ApiError() {}

    public ApiError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static ApiError networkError() {
        ApiError apiError = new ApiError();
        apiError.code = NETWORK_ERROR;
        apiError.msg = ResourceUtil.getString2(R.string.str_error_null_network);
        return apiError;
    }

    public static ApiError serviceError() {
        ApiError apiError = new ApiError();
        apiError.code = SERVICE_ERROR;
        apiError.msg = ResourceUtil.getString2(R.string.str_error_service);
        return apiError;
    }

    /**
     * Uses the literal -10000 rather than a named constant.
     */
    public static ApiError unknownError() {
        ApiError apiError = new ApiError();
        apiError.code = -10000;
        apiError.msg = ResourceUtil.getString2(R.string.str_error_unknown);
        return apiError;
    }

    /**
     * 对于status != 200的就去解析
     */
    public static ApiError fromResponse(Response<HttpResponse> response) {

        try {
            if (response.errorBody() != null) {
                // OkHttp lets a body's string be read only once, so the error body is consumed
                // here.
                String errorBody = response.errorBody().string();
                JSONObject json = new JSONObject(errorBody);
                // The body must be a JSON object with a "text" object, e.g.
                // {"text":{"code":401,"msg":"x"}}, which gives code 401 and msg "x".
                JSONObject error = json.getJSONObject("text");
                ApiError apiError = new ApiError();
                apiError.code = error.getInt("code");
                apiError.msg = error.getString("msg");

                return apiError;
            } else {
                return null;
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        // Reached only after a JSON or IO failure, so a malformed body gives null just as a
        // missing one does.
        return null;
    }
}
