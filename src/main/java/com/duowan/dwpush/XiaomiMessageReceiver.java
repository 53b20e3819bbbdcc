/*
 * Receives MiPush callbacks for this app. Pass-through messages and arrived notification messages
 * hand their content to PushNotifier.handleCustomMessage as push source 2. A successful register
 * result stores the registration id through PushTokenHelper.setPushToken and passes it to the
 * listener from PushManager.resolveListener with code 2. Other command results only update this
 * instance's fields and log a message built from string resources.
 */
package com.duowan.dwpush;

import com.duowan.bi.R;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    private String mRegId;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private String mTopic;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        DwLog.logDebug("onReceivePassThroughMessage is called. " + message.toString());
        // Topic takes precedence over alias, so at most one of the two is recorded per message.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // The content must be the JSON payload that handleCustomMessage parses; a non-JSON body
        // ends in its catch and reports "exception" for id 0.
        PushNotifier.handleCustomMessage(context, message.getContent(), 2);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A click only records the topic or alias and passes nothing on.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // Arrived notifications take the same parsing path, so when both callbacks see one id the
        // saved flag turns the second call into "hadReceive".
        PushNotifier.handleCustomMessage(context, message.getContent(), 2);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        DwLog.logDebug("onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when the list is null or empty; for register it is
        // the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log = null;
        if ("register".equals(command)) {
            // A result code of 0 means success, and only then is the id stored and reported; a
            // failure only logs the register_fail string.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                PushTokenHelper.setPushToken(mRegId);
                DwLog.logDebug("onReceiveRegisterResult regId: " + mRegId);
                log = context.getString(R.string.register_success);
                if (com.duowan.dwpush.PushManager.resolveListener() != null) {
                    com.duowan.dwpush.PushManager.resolveListener().onEvent(2, mRegId);
                }
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else {
            // For any command other than register, the SDK's reason string is logged.
            log = message.getReason();
        }
        DwLog.logDebug(log);
    }

    /**
     * On success each branch stores the first argument in its field and formats it into a success
     * string; on failure the reason goes into the fail string. Unlike onReceiveRegisterResult, a
     * register success here neither saves the token nor notifies the listener.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only accept-time uses the second argument, storing the two arguments as the start and
        // end times.
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log = null;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.set_alias_success, mAlias);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.set_account_success, mAccount);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.unset_account_success, mAccount);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // An unrecognized command logs only the reason.
            log = message.getReason();
        }
        DwLog.logDebug(log);
    }
}
