/*
 * Carries the outcome code of one fetch, which starts at DEFAULT_CODE until a fetch overwrites it.
 */
package com.ixtebex.lang.net;

import com.ixtebex.lang.wup.DataFrom;

/**
 * Http请求返回结果
 */
public class ProtoResult {

    public int code = ErrorCode.DEFAULT_CODE;

    public ProtoResult(ProtoRequest request, DataFrom dataFrom) {
    }
}
