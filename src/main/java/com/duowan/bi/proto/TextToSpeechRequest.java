/*
 * Requests text-to-speech output from the VIDEO address. The constructor packs the texts into a
 * JSON object and applies defaults for empty voice, speed and volume values. fillRequest sends
 * these values together with an MD5 sign computed over the text JSON, and it uses toString as the
 * cache key, so identical inputs share one entry.
 */
package com.duowan.bi.proto;

import com.aliyun.common.utils.MD5Util;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.Address.AddressType;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * com.duowan.bi.proto.TextToSpeechRequest
 * 获取文字转语音结果
 */
public class TextToSpeechRequest extends NetRequest<ProGetTTSResultRsp> {

    private String textJson;
    /**
     * The voice name default applies when the argument is null or empty.
     */
    private String voiceName = "xiaoyu";
    /**
     * The speed and volume defaults of 60 and 70 apply whenever the argument is 0 or negative.
     */
    private int speed = 60;
    /**
     * Pitch is taken exactly as given, including 0 or negative values.
     */
    private int pitch;
    private int volume = 70;

    public TextToSpeechRequest(String[] texts, String voiceName, int speed, int pitch, int volume) {
        textJson = buildTextJson(texts);
        if (voiceName != null && voiceName.length() > 0) {
            this.voiceName = voiceName;
        }
        if (speed > 0) this.speed = speed;
        if (volume > 0) this.volume = volume;
        this.pitch = pitch;
    }

    private String buildTextJson(String[] texts) {
        if (texts != null && texts.length > 0) {
            // Keys are numbered from 1; for example, ["hi","yo"] becomes
            // {"text1":"hi","text2":"yo"}.
            JSONObject three = new JSONObject();
            for (int i = 0; i < texts.length; i++) {
                try {
                    three.put("text" + (i + 1), texts[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return three.toString();
        }
        // Null or empty input gives the empty object "{}".
        return "{}";
    }

    @Override
    public String toString() {
        return "ProGetTTS{" + "textJson='" + textJson + '\'' + ", voiceName='" + voiceName + '\'' + ", speed=" + speed + ", volume=" + volume + '}';
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "index.php";
        // The cache key is this object's toString text, so any change to that text changes which
        // cached entries match.
        requestParams.cacheKey = toString();
        requestParams.putParam("funcName", "tools/Translator");
        requestParams.putParam("r", "tools/Translator");
        requestParams.putParam("uId", UserModel.isLoggedIn()? UserModel.getUid() : -1L);
        requestParams.putParam("text", textJson);
        requestParams.putParam("voice_name", voiceName);
        requestParams.putParam("speed", speed);
        requestParams.putParam("pit", pitch);
        requestParams.putParam("volume", volume);
        requestParams.putParam("sign", buildSign(textJson, "Android"));
        requestParams.putParam("os", "Android");
        requestParams.addressType = AddressType.VIDEO;
    }

    private Object buildSign(String text, String call_from) {
        // For example, with call_from "Android" the string to hash is
        // "func:translator&call_from:Android&content:" followed by the text JSON, and that
        // string's MD5 is sent as "sign".
        String tmpStr = String.format(Locale.getDefault(), "func:translator&call_from:%s&content:%s", call_from, text);
        return MD5Util.getMD5(tmpStr);
    }

}
