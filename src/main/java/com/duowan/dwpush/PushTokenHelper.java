/*
 * Holds the push setup shared across the package. configure stores the context, icons and target
 * activity in static fields and opens PushPrefs, and it must run before any method that reads
 * appContext. Separate methods register with each push SDK (MiPushClient, HmsInstanceId,
 * com.coloros.mcssdk, PushAgent, Baidu's PushManager and vivo's PushClient). The Huawei and Umeng
 * tokens are stored in static fields and passed to the listener from PushManager.resolveListener
 * with codes 5 and 1. The channel helpers create the notification channels used on API 26 and
 * later.
 */
package com.duowan.dwpush;

import com.duowan.bi.R;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushManager;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.List;

public class PushTokenHelper {
    /**
     * Assigned by initUmeng and null until it runs.
     */
    public static PushAgent pushAgent;
    public static Context appContext;
    public static int largeIconRes, smallIconRes;
    /**
     * Target of the notification tap intent in PushNotifier.showNotification; packageName also
     * addresses the pass-through broadcast.
     */
    public static String packageName, activityName;
    private static String baiduToken;
    private static String umengToken;

    /**
     * 小米推送的SDK初始化，初始化成功才能获取到掉用token
     */
    public static void registerXiaomiPush(String key, String id) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(id)) {
            new NullPointerException("xiaomi app id or app key is null");
        }
        // Registration happens only in the process whose name equals the package name, so a call
        // from any other process of the app does nothing.
        if (isMainProcess(appContext)) {
            Log.e("whs", "MiPushClient.registerPush");
            MiPushClient.registerPush(appContext, key, id);
        }

    }

    /**
     * 华为token获取
     */
    public static boolean registerHuaweiPush(final Application application, final String appId) {
        // isHuaweiMobileServicesAvailable returns 0 on success; any other result skips the token
        // fetch and returns false.
        boolean hasAvailable = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(application) == 0;
        if (hasAvailable) {
            fetchHuaweiToken(application, appId);
        }
        return hasAvailable;
    }

    private static void fetchHuaweiToken(final Application application, final String appId) {
        // HmsInstanceId.getToken blocks and must not run on the main thread, so it runs on a new
        // thread; the listener is then called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(application)
                            .getToken(appId, "HCM");
                    // An empty token is ignored and a failure is only logged, so a true return
                    // from registerHuaweiPush does not mean a token arrived.
                    if (!TextUtils.isEmpty(token)) {
                        PushTokenHelper.setHuaweiToken(token);
                        Log.i("HuaweiMessageService", "getToken:" + token);
                        if (com.duowan.dwpush.PushManager.resolveListener() != null) {
                            com.duowan.dwpush.PushManager.resolveListener().onEvent(5, token);
                        }
                    }
                } catch (Exception ex) {
                    Log.e("HuaweiMessageService", "getToken fail:" + ex.toString());
                }
            }
        }).start();
    }

    /**
     * OPPO推送初始化方法
     */
    public static void registerVivoPush(Context context, String appkey, String appsecret) {
        // Does nothing unless isColorOsPushSupported, which also excludes the model matched by
        // DeviceModelCheck.isOppoR9sk; the channel group and default channel are created before
        // register is called.
        if(isColorOsPushSupported()) {
            createChannelGroup(context);
            createDefaultChannel(context);
            com.coloros.mcssdk.PushManager.getInstance().register(context, appkey, appsecret, new PushCallback() {
                // Unregistration and every tag, alias, account, push-time and status callback are
                // left empty, so only onRegister has an effect.
                @Override
                public void onUnRegister(int code) {

                }

                @Override
                public void onRegister(int code, String regId) {
                    // regId is stored in the field that getVivoRegId returns, whatever code
                    // reports, and both are sent to HiidoSDK as a times event.
                    vivoRegId = regId;
                    Property prop = new Property();
                    prop.putString("code", String.valueOf(code));
                    prop.putString("regId", regId);
                    HiidoSDK.instance().reportTimesEvent(0L, "VivoPushClick", "", prop);
                }

                @Override
                public void onSetPushTime(int code, String pushTime) {

                }

                @Override
                public void onGetPushStatus(int code, int status) {

                }

                @Override
                public void onGetNotificationStatus(int code, int status) {

                }

                @Override
                public void onSetTags(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onGetTags(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onSetAliases(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onGetAliases(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onUnsetAliases(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onSetUserAccounts(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onGetUserAccounts(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onUnsetUserAccounts(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onUnsetTags(int code, List<SubscribeResult> list) {

                }
            });
        }
    }

    public static void setHuaweiToken(String token) {
        huaweiToken = token;
    }

    private static String huaweiToken;
    private static String vivoRegId;

    public static String getHuaweiToken(){
        return huaweiToken;
    }

    public static String getVivoRegId() {
        return vivoRegId;
    }

    public static String getBaiduToken() {
        return baiduToken;
    }

    public static String getUmengToken() {
        return umengToken;
    }

    /**
     * 友盟推送的token获取
     */
    public static void initUmeng(String key, String id) {
        // Missing credentials throw NullPointerException, and initUmengFromMeta passes this on
        // when either meta-data entry is absent or not a string.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(id)){
            throw new NullPointerException("umeng app id or secret key is null");
        }
        // The channel comes from the UMENG_CHANNEL meta-data and may be null.
        UMConfigure.init(appContext, key, PushNotifier.readMetaDataString(appContext, "UMENG_CHANNEL")
                , UMConfigure.DEVICE_TYPE_PHONE, id);
        pushAgent = PushAgent.getInstance(appContext);
        //使用自定义notification样式
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                Notification.Builder builder = new Notification.Builder(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createDefaultChannel(context);
                    builder.setChannelId(context.getString(R.string.notification_channel_id));
                }
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                        R.layout.notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, uMessage.title);
                myNotificationView.setTextViewText(R.id.notification_text, uMessage.text);
                myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                        BitmapFactory.decodeResource(context.getResources(), PushTokenHelper.largeIconRes));
                myNotificationView.setImageViewResource(R.id.notification_small_icon,
                        PushTokenHelper.smallIconRes);
                builder.setContent(myNotificationView)
                        .setTicker(uMessage.ticker)
                        .setAutoCancel(true);
                return builder.getNotification();
            }

            // Custom messages delivered to this handler are dropped.
            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
            }
        };
        pushAgent.setMessageHandler(messageHandler);
        //notification点击事件的自定义处理
        UmengNotificationClickHandler umengNotificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                // Clicks get the SDK's default handling, and custom actions are ignored.
                super.handleMessage(context, uMessage);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
            }
        };
        pushAgent.setNotificationClickHandler(umengNotificationClickHandler);
        //注册推送服务，每次调用register方法都会回调该接口
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(final String deviceToken) {
                //注册成功会返回device token
                PushTokenHelper.umengToken = deviceToken;
                DwLog.logDebug("device token: " + deviceToken);
                if (com.duowan.dwpush.PushManager.resolveListener() != null) {
                    com.duowan.dwpush.PushManager.resolveListener().onEvent(1, deviceToken);
                }
            }

            @Override
            public void onFailure(String code, String reason) {
                DwLog.logDebug("register failed: " + code + " " + reason);
            }
        });
        //自定义自消息处理类
        pushAgent.setPushIntentServiceClass(UmengCustomMsgPushIntentService.class);
    }

    /**
     * 本地的各种自定义配置
     */
    public static void configure(Context context, String packageName, String
            activityName, int largeIcon, int smallIcon) {
        appContext = context;
        PushTokenHelper.largeIconRes = largeIcon;
        PushTokenHelper.smallIconRes = smallIcon;
        PushTokenHelper.packageName = packageName;
        PushTokenHelper.activityName = activityName;
        // Opening PushPrefs here is what makes handleCustomMessage's duplicate check usable, so
        // configure must come before any message handling.
        PushPrefs.initDefaultPrefs(context);
    }

    public static void startBaiduPush(final String key) {
        if (TextUtils.isEmpty(key)) {
            new NullPointerException("baidu api key is null");
        }
        PushManager.startWork(appContext, 0, key);
    }

    public static void initBaiduFromMeta(){
        // A manifest value stored as a number reads back as null here.
        String key = PushNotifier.readMetaDataString(appContext, "bd_api_key");
        startBaiduPush(key);
    }

    public static void initUmengFromMeta(){
        String key = PushNotifier.readMetaDataString(appContext, "UMENG_APPKEY");
        String id = PushNotifier.readMetaDataString(appContext, "UMENG_MESSAGE_SECRET");
        initUmeng(key, id);
    }

    /**
     * XiaomiMessageReceiver sets this to the registration id when a register result succeeds.
     */
    public static void setPushToken(String pushToken) {
        PushTokenHelper.pushToken = pushToken;
    }

    private static String pushToken;

    public static String getPushToken() {
        return pushToken;
    }

    public static void initVivoPush(Context context){
        // Creates the vivo channel only when no existing channel id contains "vivo_push", then
        // initializes PushClient and turns push on, ignoring the reported state.
        if(isVivoPushSupported()) {
            if(!hasVivoPushChannel(context)){
                createVivoChannel(context);
            }
            com.vivo.push.PushClient.getInstance(context).initialize();
            com.vivo.push.PushClient.getInstance(context).turnOnPush(new com.vivo.push.IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                }
            });
        }
    }

    public static boolean isVivoPushSupported() {
        // Both support checks read the appContext set by configure; handleCustomMessage calls them
        // for every message, so they decide whether custom payloads are shown at all.
        return com.vivo.push.PushClient.getInstance(appContext).isSupport();
    }

    public static boolean isColorOsPushSupported() {
        return com.coloros.mcssdk.PushManager.isSupportPush(appContext) && !DeviceModelCheck.isOppoR9sk();
    }

    /**
     * Looks for a running process whose pid is this one and whose name equals the package name
     * exactly; a secondary process such as "com.a:push" has a different name and gives false.
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id, name and description come from string resources, and the channel is high importance
     * and asks to bypass Do Not Disturb. Any exception, such as a missing resource, is printed and
     * swallowed.
     */
    public static void createDefaultChannel(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = context.getString(R.string.notification_channel_id);
                String name = context.getString(R.string.notification_channel_name);
                String description = context.getString(R.string.notification_channel_description);
                NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setBypassDnd(true);
                channel.setDescription(description);
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates only the group; none of the channels created here is assigned to it.
     */
    public static void createChannelGroup(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String groupId = context.getString(R.string.notification_channel_group_id);
                String groupName = context.getString(R.string.notification_channel_group_name);
                NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannelGroup(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like createDefaultChannel but uses the vivo id and name resources, reusing the default
     * channel's description.
     */
    public static void createVivoChannel(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = context.getString(R.string.notification_vivo_push_channel_id);
                String name = context.getString(R.string.notification_vivo_push_channel_name);
                String description = context.getString(R.string.notification_channel_description);
                NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setBypassDnd(true);
                channel.setDescription(description);
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasVivoPushChannel(Context context){
        // Channels do not exist before API 26, so it reports true and initVivoPush creates
        // nothing.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return true;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            try{
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
                // An empty channel list means no channel can match.
                if(channelList == null || channelList.size() <= 0){
                    return false;
                }
                for (NotificationChannel channel : channelList){
                    DwLog.logWithTag("DWPushAgent", "channel::::" + channel.toString());
                    String id = channel.getId();
                    // The id matches case-insensitively by substring, so any id containing
                    // vivo_push counts.
                    if(!TextUtils.isEmpty(id) && id.toLowerCase().contains("vivo_push")){
                        channel.setBypassDnd(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        return true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Any caught error falls through to false, which makes initVivoPush create the channel.
        return false;
    }
}
