/*
 * Wraps ARouter route building for opening app pages by path: each method fills a Postcard with
 * the extras the target reads and then navigates. Only navigateToRecord guards the jump; it
 * refuses while the expose service reports ready and uses shouldNavigate, whose static timestamp
 * every caller shares, to allow at most one jump per second. Both record routes choose intent
 * flags by context type and add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.bi.basesdk.schemelaunch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.service.ServiceManager;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

public class ARouterNavigationUtils {

    /**
     * Time of the last jump that shouldNavigate allowed; it starts at 0, so the first call always
     * passes.
     */
    private static long lastNavigateTime;

    /**
     * 首页跳转
     */
    public static void navigateToMainTab(String tab){
        ARouter.getInstance().build("/Main/Activity/")
                .withString("Tab", tab)
                .navigation();
    }

    /**
     * 绑定手机的Activity跳转
     */
    public static void navigateToBindPhone(){
        ARouter.getInstance()
                .build("/Schema/Proxy")
                .withString("proxy_code", "bind_phone")
                .navigation();
    }

    /**
     * 实名认证
     */
    public static void navigateToCertify(){
        ARouter.getInstance()
                .build("/Certify/Activity")
                .navigation();
    }

    /**
     * 跳转至录制界面
     */
    public static void navigateToRecord(Context context, Map<String, String> params,
        boolean fromJumpCommand, String command) {
        // 判断是否正在发布视频
        final IExposeService service =
            ServiceManager.getInstance().getService(IExposeService.class);

        // Runs before the throttle check, so a call refused here does not use up the one-second
        // window.
        if (service.isReady()) {
            SingleToastUtil.showToast("已有视频正在发布，请稍候重试");
            return;
        }
        if (!shouldNavigate()) {
            MLog.info("ARouterNavigationUtils", "is not EffectClick!");
            return;
        }
        Postcard postcard;
        postcard = ARouter.getInstance().build("/Record/Activity/");
        final Bundle bundle = new Bundle();
        // Copies every param into one Bundle stored under the key "bundle"; a null params map
        // throws here.
        for (Map.Entry<String, String> pair : params.entrySet()) {
            bundle.putString(pair.getKey(), pair.getValue());
        }
        postcard.withBundle("bundle", bundle);
        if (fromJumpCommand) {
            postcard.withBoolean("START_RECORD_FROM_JUMP_COMMAND", true);
            postcard.withString("jump_command_from", command);
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application; SINGLE_TOP is set in both branches.
        if (!(context instanceof Activity)) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            postcard.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        postcard.navigation(context);
    }

    /**
     * Unlike navigateToRecord, this route skips both the publishing check and the throttle.
     */
    public static void navigateToRecordForMusicStore(Context context, int musicStrategyId) {
        Postcard postcard = ARouter.getInstance().build("/Record/Activity/");
        // 加上跳转标识
        postcard.withBoolean("START_RECORD_FROM_JUMP_COMMAND", true);
        // 标记从推送进入音乐商城
        postcard.withBoolean("start_from_push_notification_to_music_srore", true);
        // 携带上音乐策略id
        postcard.withInt("to_music_srore_id_extra", musicStrategyId);
        if (!(context instanceof Activity)) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            postcard.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        postcard.navigation(context);
    }

    /**
     * Tells if it should navigate to next page (at most once per second)
     */
    public static boolean shouldNavigate() {
        long now = System.currentTimeMillis();
        if (now - lastNavigateTime > 1000) {
            lastNavigateTime = now;
            return true;
        }
        return false;
    }

    /**
     * 跳转到消息中心
     */
    public static void navigateToMessageCenter(int from) {
        ARouter.getInstance().build("/MESSAGE/CENTER/")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("message_center_business_type_args", from)
                .navigation();
    }

    /**
     * 跳转至话题
     */
    public static void navigateToTopic(String value, int from) {
        ARouter.getInstance().build("/Topic/Activity/")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("topic_from", from)
                .withString("topic_name", value).navigation();
    }
}
