/*
 * The helpers share no fields; the only state between them is the consent flag in PreferenceStore.
 * run has to come first for the splash, since splash only runs once consent is stored or just
 * given, and button 2 counts as agreeing in either dialog. setUpPush needs only the Application,
 * and openNotificationUrl only the intent that started an activity, so neither depends on the
 * consent flow.
 */
package com.duowan.bi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dralavo.commonutil.util.PreferenceStore;
import com.duowan.bi.entity.Splash;
import com.duowan.bi.tool.SplashUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.PrivacyPortalDialog;
import com.duowan.bi.view.PrivacyTipsDialog;
import com.duowan.dwpush.PushTokenHelper;

import java.io.File;

/**
 * What the app's start runs besides the main screen: push set up and registered (a notification opens
 * the main screen with its url, which the main screen opens), the privacy consent on the first run
 * (remembered in the preferences; declining twice closes the app), and, once consent is given, the
 * splash: the stored one for now shown over the main screen, and the current one fetched for later.
 */
public final class AppStart {

    private AppStart() {
    }

    /** Push as dwpush's classes expect it: configured first, then each SDK's registration. */
    static void setUpPush(Application app) {
        // BiMainActivity is named as the screen notifications start; each push SDK's ids and keys
        // come from string resources.
        PushTokenHelper.configure(app, app.getPackageName(), BiMainActivity.class.getName(),
                R.mipmap.launcher_ic, R.mipmap.launcher_ic);
        PushTokenHelper.registerXiaomiPush(app.getString(R.string.push_xiaomi_app_id), app.getString(R.string.push_xiaomi_app_key));
        PushTokenHelper.registerHuaweiPush(app, app.getString(R.string.push_huawei_app_id));
        PushTokenHelper.registerVivoPush(app, app.getString(R.string.push_oppo_app_key), app.getString(R.string.push_oppo_app_secret));
        PushTokenHelper.initVivoPush(app);
        PushTokenHelper.initUmeng(app.getString(R.string.push_umeng_app_key), app.getString(R.string.push_umeng_message_secret));
    }

    /** A push notification (PushNotifier) starts the main screen with the url that it opens. */
    static void openNotificationUrl(Activity activity, Intent intent) {
        String url = intent.getStringExtra("url");
        // Both the "notification" marker and a non-empty url are needed; any other start of the
        // activity passes through untouched.
        if ("notification".equals(intent.getStringExtra("from")) && !TextUtils.isEmpty(url)) {
            NavigationUtils.openUrl(activity, url);
        }
    }

    /** Asks for the privacy consent on the first run; with it given, goes on to the splash. */
    static void run(final Activity activity) {
        // The default is false, so a first run, or one after the preferences were cleared, shows
        // the portal dialog.
        if (PreferenceStore.getBooleanForRes(R.string.pref_key_privacy_agreed, false)) {
            splash(activity);
            return;
        }
        PrivacyPortalDialog portal = new PrivacyPortalDialog(activity);
        portal.setOnButtonClickListener((dialog, which) -> {
            // Button 2 agrees; any other button opens the second dialog instead of closing at
            // once.
            if (which == 2) {
                agreed(activity);
                return;
            }
            PrivacyTipsDialog tips = new PrivacyTipsDialog(activity);
            tips.setOnButtonClickListener((d, w) -> {
                if (w == 2) {
                    agreed(activity);
                } else {
                    // Declining again finishes the activity without storing anything, so the next
                    // start asks once more.
                    activity.finish();
                }
            });
            tips.show();
        });
        portal.show();
    }

    private static void agreed(Activity activity) {
        // The flag is stored before the splash, so every later run goes straight to the splash.
        PreferenceStore.putBooleanForRes(R.string.pref_key_privacy_agreed, true);
        splash(activity);
    }

    /** Shows the stored splash of now whose picture is downloaded, for its show time; then fetches the current one. */
    private static void splash(final Activity activity) {
        final Splash splash = SplashUtils.fetchCurrentSplash();
        File dir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SplashPic);
        // With no stored splash or no cache folder there is no file to look for, and only the
        // fetch below runs.
        File pic = splash == null || dir == null ? null : new File(dir, SplashUtils.getCacheFileName(splash));
        if (pic != null && pic.isFile()) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ImageView view = new ImageView(activity);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageBitmap(BitmapFactory.decodeFile(pic.getAbsolutePath()));
            view.setOnClickListener(v -> {
                dialog.dismiss();
                // The link is optional; a tap without one just closes the splash.
                if (!TextUtils.isEmpty(splash.sLink)) {
                    NavigationUtils.openUrl(activity, splash.sLink);
                }
            });
            dialog.setContentView(view);
            dialog.show();
            // The show time is in seconds with a floor of 1; for example, iShowTime 0 gives 1000
            // ms and 3 gives 3000 ms. A tap can close the dialog earlier.
            view.postDelayed(dialog::dismiss, Math.max(splash.iShowTime, 1) * 1000L);
        }
        // Runs whether or not a splash was shown.
        SplashUtils.fetchSplash();
    }
}
