/*
 * Static helpers that start the app's screens. The music store is opened through an
 * IMusicStoreService looked up from AxisCenter, while the editor, local-video and record screens
 * are started with explicit intents carrying extras. The three draft-related methods first ask the
 * IExposeService from ServiceManager whether it is ready, and open nothing when isReady() returns
 * true. openEditWithAnimation additionally sets a slide-in transition after starting the editor.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.record.RecordActivity;

/**
 * app 页面之间的跳转。
 */
public class AppNavigator {

    /**
     * Behaves like the five-argument overload with the request code fixed at -1; both forward
     * their category arguments unchanged to the same service call.
     */
    public static void openMusicStore(Context context, int mMusicStoreDefaultStoreCategory,
                                      int mMusicStoreDefaultCategory, String mMusicStoreDefaultCategoryTagName) {
        IMusicStoreService musicStoreService = AxisCenter.Companion.getService(IMusicStoreService.class);
        musicStoreService.toMusicStoreActivityDefault(context, mMusicStoreDefaultStoreCategory,
                mMusicStoreDefaultCategory, mMusicStoreDefaultCategoryTagName, -1);
    }

    public static void openMusicStore(Context context, int mMusicStoreDefaultStoreCategory,
                                      int mMusicStoreDefaultCategory, String mMusicStoreDefaultCategoryTagName,
                                      int requestCode) {
        IMusicStoreService musicStoreService = AxisCenter.Companion.getService(IMusicStoreService.class);
        musicStoreService.toMusicStoreActivityDefault(context, mMusicStoreDefaultStoreCategory,
                mMusicStoreDefaultCategory, mMusicStoreDefaultCategoryTagName, requestCode);
    }

    public static void openEditWithAnimation(Activity activity, int videoFrom, long hashTag) {
        // Returns silently on a null activity, whereas the other methods use their Context without
        // any check.
        if (activity == null) {
            return;
        }
        // 跳转到编辑页面
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("KEY_DATA_VIDEO_FROM", videoFrom);
        intent.putExtra("hashTag", hashTag);
        // overridePendingTransition must follow startActivity directly so it applies to this
        // switch: the new screen enters with act_slide_in_to_right and the exit animation is 0,
        // meaning none.
        activity.startActivity(intent);

        // 页面切换效果
        activity.overridePendingTransition(R.anim.act_slide_in_to_right, 0);
    }

    public static void openEditDraft(Context context, int videoFrom, long aDraftBoxInfoId) {
        // When the expose service reports ready the method returns early, so the editor opens only
        // in the not-ready state; the same check guards both record methods.
        boolean loginState = ServiceManager.getInstance().getService(IExposeService.class).isReady();
        if (loginState) {
            return;
        }
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("KEY_DATA_VIDEO_FROM", videoFrom);
        // The draft id is stored under KEY_DATA_DRAF_ID here, while the record methods use
        // KEY_DATA_DRAFT_ID; each receiving activity must read the matching key.
        intent.putExtra("KEY_DATA_DRAF_ID", aDraftBoxInfoId);
        context.startActivity(intent);
    }

    public static void openLocalVideos(Context context) {
        //跳转到本地视频页面
        Intent intent = new Intent(context, VideoLocalActivity.class);
        context.startActivity(intent);
    }

    public static void openRecordFromDraft(Context context, long aDraftBoxInfoId) {
        boolean loginState = ServiceManager.getInstance().getService(IExposeService.class).isReady();
        if (loginState) {
            return;
        }
        Intent intent = new Intent(context, RecordActivity.class);
        //draft
        intent.putExtra("KEY_DATA_DRAFT_ID", aDraftBoxInfoId);
        // Unlike openRecordForDraft, this also sets record_from to FROM_EDIT_DRAFT; both set
        // source_from to the string "99".
        intent.putExtra("record_from", "FROM_EDIT_DRAFT");
        intent.putExtra("source_from", "99");
        context.startActivity(intent);
    }

    public static void openRecordForDraft(Context context, long aDraftBoxInfoId) {
        boolean loginState = ServiceManager.getInstance().getService(IExposeService.class).isReady();
        if (loginState) {
            return;
        }
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("source_from", "99");
        intent.putExtra("KEY_DATA_DRAFT_ID", aDraftBoxInfoId);
        context.startActivity(intent);
    }
}
