/*
 * Shows a share chooser built from explicit intents, one for each installed activity that can
 * handle the given intent and whose package is not in blacklist. The first target becomes the
 * chooser's main intent and the rest are attached as initial intents; a toast appears only if
 * starting the chooser finds no activity.
 */
package com.bytedance.bdtracker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.bi.baseui.R;
import com.bi.baseui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareIntentHelper {
    public static void share(Context context, Intent intent, List<String> blacklist) {
        // 找出手机当前安装的所有能分享的Activity
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        // With no matching activity the method returns silently, without a toast.
        if (!infos.isEmpty()) {
            List<Intent> targetIntents = new ArrayList<>();

            // blacklist must not be null, since contains is called on it for every match.
            for (ResolveInfo info : infos) {
                ActivityInfo ai = info.activityInfo;

                // 判断当前Activity的package是否在黑名单中
                if (blacklist.contains(ai.packageName)) {
                    continue;
                }

                // 构造Activity分享的Intent
                Intent targetIntent = new Intent(intent);
                targetIntent.setPackage(ai.packageName);
                targetIntent.setClassName(ai.packageName, ai.name);
                targetIntents.add(targetIntent);
            }

            // 所有Activity都在黑名单中时没有可分享的目标
            if (targetIntents.isEmpty()) {
                return;
            }

            // 弹出分享列表
            Intent chooser = Intent.createChooser(targetIntents.remove(0), context.getString(R.string.str_share_to));
            if (chooser == null) {
                return;
            }

            // 添加分享列表
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
            try {
                context.startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showTextToast("Can't find share component to share");
            }
        }
    }
}
