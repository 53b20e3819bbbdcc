package com.yy.transvod.yyplayer;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: how a url is fetched (its protocol), sent to the player as JSON.
 * It plays nothing.
 */
public class UrlOption {
    public enum UrlProto {
        URL_PROTO_HTTP, URL_PROTO_QUIC, URL_PROTO_ACCESSTRANS, URL_PROTO_LOCAL
    }

    public UrlProto mProtocol = UrlProto.URL_PROTO_HTTP;

    public UrlOption() {
    }

    public UrlOption(UrlProto protocol) {
        this.mProtocol = protocol;
    }

    /** {"protocol": ordinal}, or "{}" if JSON fails. */
    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("protocol", mProtocol == null ? 0 : mProtocol.ordinal());
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
