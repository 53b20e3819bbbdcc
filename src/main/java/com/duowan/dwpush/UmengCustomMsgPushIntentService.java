/*
 * Handles a umeng message delivery: it parses the message JSON from the intent and passes the
 * message's custom field, if present, to PushNotifier with source 1.
 */
package com.duowan.dwpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Receives umeng custom messages and hands their custom payload to PushNotifier, with 1 as the
 * umeng push source.
 */
public class UmengCustomMsgPushIntentService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra(MESSAGE_BODY);
            // No body means nothing to parse.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            UMessage msg = new UMessage(new JSONObject(message));
            DwLog.logDebug("umeng custom: " + msg.custom);
            if (!TextUtils.isEmpty(msg.custom)) {
                PushNotifier.handleCustomMessage(context, msg.custom, 1);
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON, is only logged, and the message is dropped.
            DwLog.logDebug("umeng message error: " + e);
        }
    }
}
