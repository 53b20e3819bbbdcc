/*
 * Turns in-app action URLs and direct navigation calls into Activity launches, analytics events
 * and EventBus posts. The public openUrl is the entry point for URLs: it hands them to
 * handleUrlAction, which parses the query parameters, picks the "action" value and dispatches to
 * the open* helpers or straight to an activity. Each helper builds an Intent whose string extra
 * keys must match what the target screen reads, so renaming a key here breaks that screen
 * silently. Shared state includes the login state in UserModel, the cached MaterialPageStat in
 * StatMaster, and the activity list that getCurrentPageName scans.
 */
package com.duowan.bi.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bi.basesdk.pojo.MaterialItem;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bytedance.bdtracker.MaterialPageStat;
import com.bytedance.bdtracker.LoginShortcuts;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.BiApplication;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.BiWebViewActivity;
import com.duowan.bi.R;
import com.duowan.bi.account.login.LoginActivity;
import com.duowan.bi.biz.discovery.CommunityTopicActivity;
import com.duowan.bi.biz.discovery.MomentDetailActivity;
import com.duowan.bi.biz.discovery.SingleMomentActivity;
import com.duowan.bi.biz.discovery.TopicUserRankListActivity;
import com.duowan.bi.biz.discovery.bean.FromType;
import com.duowan.bi.biz.member.BiMemberCenterActivity;
import com.duowan.bi.biz.miximage.MixImageGuideActivity;
import com.duowan.bi.biz.user.UserProfileActivity;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.doutu.DouTuEditActivity;
import com.duowan.bi.doutu.DouTuImgSortActivity;
import com.duowan.bi.doutu.DouTuSecondaryActivity;
import com.duowan.bi.doutu.DoutuOnekeyMakeActivity;
import com.duowan.bi.doutu.EmoticonDetailActivity;
import com.duowan.bi.doutu.EmoticonPkgListActivity;
import com.duowan.bi.ebevent.EmptyEvent;
import com.duowan.bi.ebevent.FestivalPageEvent;
import com.duowan.bi.ebevent.TextParamEvent;
import com.duowan.bi.ebevent.TitleEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.DownloadResult;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.entity.RecommendEmotionBean;
import com.duowan.bi.materiallibrary.MaterialMainActivity;
import com.duowan.bi.me.FloatWinSettingActivity;
import com.duowan.bi.me.UserMsgMainActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.news.NewsAlbumActivity;
import com.duowan.bi.news.NewsCommentActivity;
import com.duowan.bi.news.NewsDetailActivity;
import com.duowan.bi.square.RecommendUserEmoticonListActivity;
import com.duowan.bi.square.UserEmoticonListActivity;
import com.duowan.bi.square.UserLevelActivity;
import com.duowan.bi.square.UserRelationListActivity;
import com.duowan.bi.statistics.StatKey;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.tool.MaterialAllSortActivity;
import com.duowan.bi.tool.MaterialEditActivity;
import com.duowan.bi.tool.MaterialEditResultActivity;
import com.duowan.bi.tool.MaterialListActivity;
import com.duowan.bi.tool.RequirePicActivity;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.android.MarketUtils;
import com.dralavo.commonutil.util.NumberParser;
import com.umeng.analytics.MobclickAgent;
import com.yy.hiidostatis.api.HiidoSDK;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Desc:外链跳转工具
 */

public class NavigationUtils {


    /**
     * Passes 0 as the source flag, so a "domake" link opened through here reaches openMaterialEdit
     * with customFrom 0 and records no MaterialPageStat.
     */
    public static boolean openUrl(Context context, String url){
        return openUrl(context, url, 0);
    }

    /**
     * 打开登陆页
     */
    public static void openLogin(Context context) {
        // Uses the non-floating-window variant, so the login screen receives false under
        // "ext_from_fw".
        openLogin(context, false);
    }

    /**
     * Does nothing unless the context is an Activity, because the confirmation dialog needs one.
     * On confirm, the image is downloaded off the main thread, copied into DCIM/Camera, the
     * temporary download is deleted, and the media scanner is told about the new file.
     */
    private static void saveImageToAlbum(final Context context, final String picUrl) {
        if (!(context instanceof Activity)) return;
        new AlertDialogWrapper((Activity) context).setTitle("保存图片到相册").setPositiveText("保存").setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only which == 1 starts the save; any other value closes the dialog without doing
                // anything.
                if (which == 1) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showLoadingWithMessage("保存中..");
                    }
                    // The download and the file copy are blocking I/O, so they run on a worker
                    // thread from ThreadUtils, while the loading dialog shown just above stays up
                    // until the final main-thread post.
                    ThreadUtils.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            // execute() returns its DownloadResult on this worker thread, so the
                            // result is ready on the next line; the context's hash code is passed
                            // alongside the picture URL.
                            final DownloadResult result = MediaFileUtils
                                    .newDownloadTask(context.hashCode(), picUrl)
                                    .execute();
                            // Needs all three checks: the res flag, a non-null file and a file
                            // that exists on disk. Any failure shows "保存图片失败" and skips straight
                            // to dismissing the loading dialog.
                            if (result.res && result.file != null && result.file.exists() ) {
                                // If the public DCIM directory is null or missing (for example, no
                                // mounted external storage), the save stops with the SD-card error
                                // toast instead of creating DCIM.
                                File cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                if (cameraDir != null && cameraDir.exists()) {
                                    cameraDir = new File(cameraDir, "Camera");
                                    if (!cameraDir.exists()) {
                                        cameraDir.mkdirs();
                                    }

                                    // Keeps the downloaded file's own name, so a file of the same
                                    // name already in Camera becomes the copy target.
                                    final File newFile = new File(cameraDir, result.file.getName());
                                    boolean copyRes = MediaFileUtils.copyFile(result.file, newFile);
                                    // The temporary download is removed whether or not the copy
                                    // succeeded, so a failed copy leaves no file behind.
                                    result.file.delete();
                                    if(!copyRes){
                                        ToastHelper.showError("保存失败，请检查是否有SD卡");
                                    }else {
                                        try {
                                            // Announces the single new file so the gallery picks
                                            // it up. On API 19 and above it also scans the Camera
                                            // directory path; older versions get a media-mounted
                                            // broadcast for that folder instead. Any error here is
                                            // only printed, so the success toast still shows.
                                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.fromFile(newFile)));
                                            if (android.os.Build.VERSION.SDK_INT >= 19) {
                                                MediaScannerConnection.scanFile(context,
                                                        new String[]{cameraDir.getAbsolutePath()},
                                                        null, null);
                                            } else {
                                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                                        Uri.fromFile(cameraDir)));
                                            }

                                        } catch (Throwable e1) {
                                            e1.printStackTrace();
                                        }

                                        ToastHelper.showSuccess("已保存到相册");
                                    }

                                }else {
                                    ToastHelper.showError("保存失败，请检查是否有SD卡");
                                }
                            }else {
                                ToastHelper.showError("保存图片失败");
                            }

                            // Posted to the main thread because dismissLoading touches the UI. It
                            // runs on every path, success or failure, so the loading dialog never
                            // stays up.
                            ThreadUtils.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof BaseActivity) {
                                        ((BaseActivity) context).dismissLoading();
                                    }
                                }
                            });
                        }
                    });

                }
            }
        }).show();
    }


    /**
     * Besides starting the main activity with the tab key under "ext_target_tab", this posts a
     * TitleEvent with the same key to EventBus subscribers.
     */
    public static void openMainTab(Context context, String key){
        Intent intent = new Intent(context, BiMainActivity.class);
        intent.putExtra("ext_target_tab", key);
        context.startActivity(intent);
        EventBus.getDefault().post(new TitleEvent(key));
    }

    /**
     * progress must not be null because equals is called on it. "ext_image_save" and
     * "ext_image_crop" each log their own analytics event, and any other value logs nothing; the
     * activity is started first either way.
     */
    public static void openMaterialMain(Context context,String progress) {
        Intent intent = new Intent(context, MaterialMainActivity.class);
        intent.putExtra("ext_image_progress", progress);
        context.startActivity(intent);
        if (progress.equals("ext_image_save")) {
            MobclickAgent.onEvent(context, "imglibentranceclick");
        } else if (progress.equals("ext_image_crop")) {
            MobclickAgent.onEvent(context, "imglibeditclick");
        }
    }


    /**
     * Any exception thrown while dispatching is printed and turned into false. For example, a
     * toMomentDetail link without a numeric moment_id makes Long.valueOf throw and ends here.
     */
    public static boolean openUrl(final Context context, String url, int fromFlag) {
        try {
            return handleUrlAction(context, url, fromFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the viewer with no launch option.
     */
    public static void openImageList(Context context, ArrayList<String> imgs, int idx, int fromFlag) {
        openImageList(context, imgs, idx, fromFlag, null);
    }

    public static void openImageList(Context context, ArrayList<String> imgs, int idx, int fromFlag
            ,ImageViewerActivity.LaunchOption launchOption) {
        // Wraps the plain URL strings as ImageBeans, passing an empty string and 2 as the other
        // arguments, before opening the viewer at idx.
        openImageViewer(context, ImageBean.createImageBeans(imgs, "", 2), idx, fromFlag,launchOption);
    }

    /**
     * 打开登录选择界面
     *
     * @param fromFloatWin 是否从浮动窗来
     */
    public static void openLogin(Context context, boolean fromFloatWin) {
        // The floating-window flag travels as a boolean extra under "ext_from_fw".
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("ext_from_fw", fromFloatWin);
        context.startActivity(intent);
    }

    // ---内部处理---

    private static boolean handleUrlAction(Context context, String urlString, int fromFlag) {
        // A null or whitespace-only URL is the only early exit that shows a toast; the other early
        // exits return false silently.
        if (urlString == null || urlString.trim().length() == 0) {
            ToastHelper.showError("跳转失败");
            return false;
        }

        // Dispatch depends only on the parsed query parameters; a URL with no parameters returns
        // false without opening anything.
        Map<String, String> urlArgs = UrlStringUtils.parseParams(urlString);
        if (urlArgs == null || urlArgs.size() <= 0) {
            return false;
        }
        // "action" is tried first; if it is missing or empty, "lolboxAction" is used. If both are
        // absent the method returns false, and every matched or unmatched action after that
        // returns true unless noted.
        String action = urlArgs.get("action");
        if (TextUtils.isEmpty(action)) {
            action = urlArgs.get("lolboxAction");
        }
        if (action == null) {
            return false;
        }

        // Hands the whole URL, action parameter included, to whichever app handles ACTION_VIEW; if
        // none does, the exception reaches openUrl and gives false.
        if (action.equals("exweb")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri contentUrl = Uri.parse(urlString);
            intent.setData(contentUrl);
            context.startActivity(intent);
        } else if (action.equals("interweb")) {
            // Same in-app web view as the fallback at the end, titled "详情".
            openDetailWebView(context, urlString, "详情");
        } else if (action.equals("newsDetail")) {
            // 跳转新闻资讯 url
            String title = urlArgs.get("title") == null ? "" : urlArgs.get("title");
            // The full URL is passed under "url", and the title falls back to "" when absent; the
            // URL is also sent as the analytics label.
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("url", urlString);
            intent.putExtra("title", title);
            context.startActivity(intent);
            MobclickAgent.onEvent(context, "newsitemopen", urlString);
        } else if (action.equals("clist") || action.equals("weixin")) {
            // cid and ctitle are passed on even when null; "clist" and "weixin" share this route.
            String cid = urlArgs.get("cid");
            String ctitle = urlArgs.get("ctitle");
            // from_flag is parsed as an int and falls back to 0 when it cannot be parsed:
            // from_flag=3 gives 3, from_flag=abc gives 0, and a missing key also gives 0.
            if (urlArgs.containsKey("from_flag")) {
                int flag = 0;
                try {
                    flag = Integer.valueOf(urlArgs.get("from_flag"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openMaterialList(context, ctitle, cid, flag);
            } else {
                openMaterialList(context, ctitle, cid, 0);
            }
            MobclickAgent.onEvent(context, "bicategorylist", cid);
        } else if (action.equals("domake")) {
            // The caller's fromFlag becomes customFrom (stored as "bi_item_from_action"), while
            // the URL's from_flag becomes itemFrom (stored as "bi_item_from_flag"). With no bid
            // nothing opens, yet the method still returns true.
            String bid = urlArgs.get("bid");
            int from_action = 0;
            if (urlArgs.containsKey("from_flag")) {
                try {
                    from_action = Integer.valueOf(urlArgs.get("from_flag"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(bid)) {
                openMaterialEdit(context, null, bid, fromFlag, from_action);
                MobclickAgent.onEvent(context, "domake", bid);
            }
        } else if (action.equals("savePic")) {
            // A missing pic parameter returns false. Otherwise true is returned as soon as the
            // dialog is shown, long before any save finishes.
            String url = urlArgs.get("pic");
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            saveImageToAlbum(context, url);
        } else if (action.equals("toExternalWebView")) {
            // Handled exactly like "exweb": the whole URL goes to an external ACTION_VIEW handler.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri contentUrl = Uri.parse(urlString);
            intent.setData(contentUrl);
            context.startActivity(intent);
        } else if (action.equals("toInternalWebView")) {
            openDetailWebView(context, urlString, "详情");
        } else if (action.equals("toMaterialImgLibrary")) {
            openMaterialMain(context,"ext_image_save");
        } else if (action.equals("launchApp")) {
            // The explicit component route needs pkg and view both present and pkg installed.
            // NEW_TASK is set because the target belongs to another app, and actionUrl is
            // forwarded as "action_url" only when non-empty.
            String pkg = urlArgs.get("pkg");
            String view = urlArgs.get("view");
            String actionUrl = urlArgs.get("actionUrl");
            if (!TextUtils.isEmpty(view) && !TextUtils.isEmpty(pkg) && isAppInstalled(context, pkg)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, view));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(actionUrl)) {
                    intent.putExtra("action_url", actionUrl);
                }
                context.startActivity(intent);
            } else {
                String url = urlArgs.get("url");
                // Fallback when the app cannot be launched: ext defaults to "1", which opens url
                // externally, while any other integer opens it in the in-app web view. A
                // non-numeric ext, or a failed launch, is caught here, so nothing opens but true
                // is still returned.
                String extFromStrTmp = urlArgs.get("ext");
                if (extFromStrTmp == null) {
                    extFromStrTmp = "1";
                }
                int extFrom = 1;
                String ext = extFromStrTmp;
                try {
                    extFrom = Integer.valueOf(ext);
                    if (extFrom == 1) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri contentUrl = Uri.parse(url);
                        intent.setData(contentUrl);
                        context.startActivity(intent);
                    } else {
                        openDetailWebView(context, url, "详情");
                    }
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }else if(action.equals("toDraftDetail")){
            //跳转草稿箱详情
            long draftId = Long.valueOf(urlArgs.get("draft_id"));
            // A missing or non-numeric draft_id makes the Long.valueOf above throw, and openUrl
            // then returns false. Drafts and published moments share the same detail route, with
            // list type -2 and only the id.
            openMomentDetail(context,-2,draftId);
        }else if(action.equals("toMomentDetail")){
            //跳转其他用户发布的详情页
            long momentId = Long.valueOf(urlArgs.get("moment_id"));
            // Same as the draft route, using moment_id as the id.
            openMomentDetail(context,-2, momentId);
        }else if(action.equals("toUserMomentList")){
            //跳转指定用户动态列表
            long userId = Long.valueOf(urlArgs.get("user_id"));
            // Opens the profile with from "Other"; the overload fills in position -2.
            openUserProfile(context,userId,"Other");
        }else if(action.equals("toStore")){
            String appId = urlArgs.get("appId");
            // With an appId the market is opened and true returned; without one the branch falls
            // through to the final return true, so this action never reports false.
            if(!TextUtils.isEmpty(appId)){
                MarketUtils.openMarket(context, appId);
                return true;
            }
        }else if (action.equals("dtAllSort")) {
            // The early returns in this run of branches give the same true as falling through to
            // the end.
            DouTuImgSortActivity.start(context);
            return true;
        }else if (action.equals("dtSecondarySort")) {
            DouTuSecondaryActivity.start(context, urlArgs.get("tag_a"), urlArgs.get("tag_b"));
            return true;
        }else if(action.equals("dtMakeEmoji")){
            // No hot image is given, only the list id from "listid".
            NavigationUtils.openDoutuEdit(context, (DouTuHotImg) null, urlArgs.get("listid"));
            return true;
        }else if(action.equals("toDtKeyboardSetting")){
            context.startActivity(new Intent(context, FloatWinSettingActivity.class));
            return true;
        }else if(action.equals("toNewsVideoAlbum")){
            NewsAlbumActivity.start(context, urlArgs.get("name"));
            return true;
        }else if(action.equals("emoticonDetail")){
            // Opens the detail by id string alone, with no preloaded bean and no phone
            // verification.
            EmoticonDetailBean emoticon = null;
            String emoticonIdStr = urlArgs.get("emoticonId");
            openEmoticonDetail(context, emoticon, emoticonIdStr, false);
            return true;
        }else if(action.equals("emoticonList")) {
            // A missing or unparsable uId becomes -1; nickname and header are left null for the
            // list screen to fill in.
            long userId = NumberParser.parseLongOrDefault(urlArgs.get("uId"), -1L);
            String nickname = null;
            String header = null;
            openUserEmoticonList(context, null, userId, nickname, header);
            return true;
        }else if(action.equals("recommendEmoticonList")) {
            // Opens the recommended list with no preloaded data.
            openRecommendEmoticonList(context, (ArrayList) null);
        }else if(action.equals("selfEmoticonPkg")){
            EmoticonPkgListActivity.launchDefault(context);
        }else if(action.equals("toDiscoveryTab")) {
            // Starts no activity: it only posts a TextParamEvent with the tab string, which may be
            // null, to EventBus subscribers. openDiscoveryTab builds URLs for this branch.
            String tab = urlArgs.get("tab");
            EventBus.getDefault().post(new TextParamEvent(tab));
        }else if(action.equals("toSingleMomentListPage")) {
            String tabId = urlArgs.get("tabId");
            String tabName = urlArgs.get("tabName");
            // -99 is kept when tabId is missing or not a number; a toast warns about it, but the
            // page is still started with -99.
            int tabIdInt = -99;
            try {
                tabIdInt = Integer.parseInt(tabId);
            }catch (Exception e){
                ToastHelper.showText("跳转ID不准确~");
            }
            SingleMomentActivity.start(context, tabIdInt, tabName);

        }else if(action.equals("toPrivateMsgList")){//私信
            // Each message action opens UserMsgMainActivity on a fixed fragment index:
            // toPrivateMsgList 2, CommentMsg 1, FavorMsg 3, NewFansMsg 4, CommonMsg 5. A session
            // that is not logged in, or has no profile, is sent to login instead.
            if (UserModel.isLoggedIn() && null != UserModel.getProfile()) {
                openUserMsgList(context, 2);
            } else {
                openLogin(context);
            }
        }else if(action.equals("CommentMsg")){//评论和@
            if (UserModel.isLoggedIn() && null != UserModel.getProfile()) {
                openUserMsgList(context, 1);
            } else {
                openLogin(context);
            }
        }else if(action.equals("EmoticonMsg")){

        }else if(action.equals("NewFansMsg")){//新增关注
            if (UserModel.isLoggedIn() && null != UserModel.getProfile()) {
                openUserMsgList(context, 4);
            } else {
                openLogin(context);
            }
        }else if(action.equals("FavorMsg")){//点赞
            if (UserModel.isLoggedIn() && null != UserModel.getProfile()) {
                openUserMsgList(context, 3);
            } else {
                openLogin(context);
            }
        }else if(action.equals("CommonMsg")){
            if (UserModel.isLoggedIn() && null != UserModel.getProfile()) {
                openUserMsgList(context, 5);
            } else {
                openLogin(context);
            }
        }else if(action.equals("MaterialAllSortList")){//全部素材
            // Launches the full material category list and reports the "ItemEntry" content event.
            MaterialAllSortActivity.launch(context);
            EventReporter.reportEventContent(context, "MaterialAllCategoryClick","ItemEntry");
        }else if(action.equals("QFriend")){//QFriend好友
            // Recognised but only shows a long toast; nothing opens.
            Toast.makeText(context,"不支持的跳转(12)",Toast.LENGTH_LONG).show();
        }else if(action.equals("toCommunityTopic")){//话题列表页
            // A missing or non-numeric barId makes Integer.parseInt throw, and openUrl returns
            // false. The topic opens with FromType.NULL as its source.
            NavigationUtils.openCommunityTopic(context,Integer.parseInt(urlArgs.get("barId")),urlArgs.get("barName"), FromType.NULL);
        }else if(action.equals("toTopicUserRankList")){//话题用户榜
            // Parses barId the same way, with the same failure behaviour.
            TopicUserRankListActivity.start(context,Integer.parseInt(urlArgs.get("barId")));
        }else if(action.equals("gotoImageEditPage")){//制作工具的制作页
            // Only posts an EmptyEvent; whichever subscriber is listening decides what to show.
            EventBus.getDefault().post(new EmptyEvent());
        }else if(action.equals("goto815FestivalPage")){
            // Only posts a FestivalPageEvent; no activity is started here.
            EventBus.getDefault().post(new FestivalPageEvent());
        }else if(action.equals("doutuOnekeyMake")){
            DoutuOnekeyMakeActivity.start(context);
        }else if(action.equals("memberCenter")){
            // Only from=promotionDialog passes its jump source on to the member center; any other
            // value, or none, uses the plain launch.
            String from = urlArgs.get("from");
            if(from != null){
                if(from.equals("promotionDialog")){
                    BiMemberCenterActivity.launchWithJumpFrom(context, from);
                }else {
                    BiMemberCenterActivity.launch(context);
                }
            }else {
                BiMemberCenterActivity.launch(context);
            }

        }else if(action.equals("mixImageEdit")){
            MixImageGuideActivity.start2(context);
        }else if(action.equals("requirePic")){
            RequirePicActivity.start(context);
        }else if("musicAlbum".equals(action)) {
            // Goes through openVideoLocal, which starts nothing unless the context is an Activity;
            // the times event is reported either way.
            openVideoLocal(context, true);
            HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14101", "0050");
        }else {
            // Any unrecognised action opens the whole URL in the in-app web view, so an unknown
            // action still returns true.
            openDetailWebView(context, urlString, "详情");
        }

        return true;
    }

    public static void openRecordPage(Context context) {
        // Slides the record screen in from the bottom; 0 means no exit animation for the current
        // screen.
        ContextCompat.startActivity(context, new Intent(context, RecordActivity.class),
                ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_enter_from_bottom, 0).toBundle());
    }


    /**
     * 打开图片浏览
     */
    public static void openImageViewer(Context context, ArrayList<ImageBean> imgs, int idx, int fromFlag) {
        // Starts the viewer with a null launch option.
        ImageViewerActivity.start(context, imgs, idx, fromFlag,null);
    }

    /**
     * 打开图片浏览
     */
    public static void openImageViewer(Context context, ArrayList<ImageBean> imgs, int idx, int fromFlag
    ,ImageViewerActivity.LaunchOption launchOption) {
        ImageViewerActivity.start(context, imgs, idx, fromFlag,launchOption);
    }

    public static void openMaterialList(Context context, String ctitle, String cid, int fromFlag) {
        // The category id goes under "type" and the source under "from_flag"; the list screen
        // reads these keys.
        Intent intent = new Intent(context, MaterialListActivity.class);
        intent.putExtra("title", ctitle);
        intent.putExtra("type", cid);
        intent.putExtra("from_flag", fromFlag);
        context.startActivity(intent);
    }

    /**
     * Same as openMaterialMain but started for a result with request code 0, so the caller's
     * onActivityResult must check for 0. progress must not be null.
     */
    public static void openMaterialMainForResult(Activity activity,String progress){
        Intent intent = new Intent(activity, MaterialMainActivity.class);
        intent.putExtra("ext_image_progress", progress);
        activity.startActivityForResult(intent, 0);
        if (progress.equals("ext_image_save")) {
            MobclickAgent.onEvent(activity, "imglibentranceclick");
        } else if (progress.equals("ext_image_crop")) {
            MobclickAgent.onEvent(activity, "imglibeditclick");
        }
    }

    //图片制作页
    public static void openMaterialEdit(Context context, MaterialItem detail, String bid,
                                        int customFrom, int itemFrom) {
        // The detail bean may be null, as in the "domake" route, which passes only bid.
        Intent intent = new Intent(context, MaterialEditActivity.class);
        intent.putExtra("bi_item_id", bid);
        intent.putExtra("bi_item_detail", detail);
        intent.putExtra("bi_item_from_flag", itemFrom);
        intent.putExtra("bi_item_from_action", customFrom);

        // stat
        if (customFrom > 0) {
            // A positive customFrom is written to the shared cached MaterialPageStat, and one is
            // created and cached on first use. Zero or negative leaves any cached value untouched,
            // so an earlier source can remain.
            StatKey<MaterialPageStat> key = MaterialPageStat.getStatHandler();
            MaterialPageStat obj = StatMaster.getCached(key);
            if (null == obj) {
                obj = new MaterialPageStat();
                StatMaster.putCached(key, obj);
            }
            obj.setFrom(customFrom);
        }
        context.startActivity(intent);
    }

    //图片制作页
    public static void openMaterialEdit(Context context, String bid,
                                        int customFrom, int itemFrom, boolean isCustomMaterial) {
        // Same as the other overload but with no detail bean and an extra "is_custom_material"
        // flag; it follows the same statistics rule.
        Intent intent = new Intent(context, MaterialEditActivity.class);
        intent.putExtra("bi_item_id", bid);
        intent.putExtra("bi_item_from_flag", itemFrom);
        intent.putExtra("bi_item_from_action", customFrom);
        intent.putExtra("is_custom_material", isCustomMaterial);
        // stat
        if (customFrom > 0) {
            StatKey<MaterialPageStat> key = MaterialPageStat.getStatHandler();
            MaterialPageStat obj = StatMaster.getCached(key);
            if (null == obj) {
                obj = new MaterialPageStat();
                StatMaster.putCached(key, obj);
            }
            obj.setFrom(customFrom);
        }
        context.startActivity(intent);
    }

    /**
     * 打开详情页
     */
    public static void openDetailWebView(Context context, String url, String title) {
        // Only a null title falls back to "详情"; an empty string is passed through as is.
        if (title == null) {
            title = "详情";
        }
        BiWebViewActivity.start(context, title, url);
    }

    public static void openUserProfile(Context context,long userId, String from){
        // Uses position -2 as the default tab position.
        openUserProfile(context,userId,-2,from);
    }

    /**
     * 打开个人中心页，通过位置来定位到某个tab页面
     * @param context
     * @param userId 用户ID
     * @param position 当前tab位置
     * @param from 表示从哪一块跳转过来
     */
    public static void openUserProfile(Context context,long userId,int position,String from){
        // Delegates with no preloaded user and no video path.
        openUserProfile(context,userId,null, position,from,null);
    }

    public static void openUserProfile(Context context,long userId,UserBase user,int position,String from){
        // Delegates with a null video path.
        openUserProfile(context, userId, user, position, from, null);
    }

    public static void openUserProfile(Context context,long userId,UserBase user,int position,String from,String videoPath){
        // All profile overloads end here.
        UserProfileActivity.launch(context, userId,user,position,from,videoPath);
    }

    /**
     * Walks the activity list from the last index back and returns the label of the first live
     * match; references that have been cleared are skipped. For example, [BiMainActivity,
     * MaterialEditActivity] gives "素材", because index 1 is checked first. With no match the result
     * is "Other".
     */
    public static String getCurrentPageName(){
        String currentPage = "Other";
        ArrayList<WeakReference<Activity>> activities = BiApplication.getInstance().getActivityList();
        for (int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> activity = activities.get(i);
            if (null != activity && null != activity.get()) {
                Activity a = activity.get();
                if (a instanceof MaterialEditActivity ||
                        a instanceof MaterialEditResultActivity) {
                    currentPage = "素材";
                    break;
                } else if (a instanceof BiMainActivity) {
                    currentPage = "社区";
                    break;
                } else if (a instanceof UserMsgMainActivity) {
                    currentPage = "消息列表";
                    break;
                }
            }
        }
        return currentPage;
    }

    public static void openCommunityTopic(Context context,int topicId,String topicName, FromType fromType){
        // Starts the topic page directly; the URL route passes FromType.NULL here.
        CommunityTopicActivity.start(context,topicId,topicName, fromType);
    }

    //打开发现页
    public static void openDiscoveryTab(Context context) {
        // -99 is the same value the single-moment route falls back to for a bad tab id.
        openDiscoveryTab(context, -99);
    }

    //打开发现页
    public static void openDiscoveryTab(Context context, int tab) {
        // Switches tabs by going through openUrl, so the toDiscoveryTab branch posts the
        // TextParamEvent; only the action and tab parameters drive the dispatch. For example, tab
        // 3 gives "...&tab=3".
        openUrl(context, "http://xxx/action?action=toDiscoveryTab&tab=" + tab);
    }

    public static void openMomentDetail(Context context, int fromTyp, long  momentId){
        // Opens by id alone: no Moment object, comment id 0 and no comment box.
        openMomentDetail(context, fromTyp,null, momentId, 0, false);
    }

    public static void openMomentDetail(Context context, int fromTyp, Moment moment){
        // Opens from a Moment object, with -1 for both the moment id and the comment id.
        openMomentDetail(context, fromTyp, moment, -1, -1, false);
    }

    //打开动态详情页
    public static void openMomentDetail(Context context, int fromTyp, Moment moment, long  momentId, long commentId, boolean needComment) {
        // Every extra is always set, including a null moment, so the detail screen must handle
        // whichever of the moment or the id is missing.
        Intent intent = new Intent(context, MomentDetailActivity.class);
        intent.putExtra("extra_moment_list_type", fromTyp);
        intent.putExtra("extra_moment", moment);
        intent.putExtra("extra_moment_id", momentId);
        intent.putExtra("extra_need_comment", needComment);
        intent.putExtra("extra_comment_id", commentId);
        context.startActivity(intent);
    }

    public static void openUserRelationList(Activity activity,long userId,String nickName,int type,int requestCode){
        // Started for a result, so the caller receives requestCode back; "user_id" holds the owner
        // of the relation list.
        Intent intent = new Intent(activity,UserRelationListActivity.class);
        intent.putExtra("extra_relation_type",type);
        intent.putExtra("user_id",userId);
        intent.putExtra("extra_user_nickname",nickName);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void openDoutuEdit(Context context, DouTuHotImg douTuHotImg, String listId) {
        Intent intent = new Intent(context, DouTuEditActivity.class);
        intent.putExtra("extra_doutu_img", douTuHotImg);
        intent.putExtra("extra_doutu_list_id", listId);
        context.startActivity(intent);
    }

    public static void openNewsComment(Context context, long newsId, boolean needComment) {
        // Defaults the request type, comment id and source to 0.
        openNewsComment(context, newsId, 0, 0, needComment,0);
    }

    public static void openNewsComment(Context context, long newsId, int reqType, long commentId, boolean needComment, int from) {
        Intent intent = new Intent(context, NewsCommentActivity.class);
        intent.putExtra("ext_news_id", newsId);
        intent.putExtra("ext_news_comment_list_req_type", reqType);
        intent.putExtra("ext_news_comment_id", commentId);
        intent.putExtra("comment", needComment);
        intent.putExtra("ext_from", from);
        context.startActivity(intent);
    }

    public static void openUserLevel(Context context, UserId userId){
        // Passes the UserId object unchanged under "ext_user_id".
        Intent intent = new Intent(context,UserLevelActivity.class);
        intent.putExtra("ext_user_id",userId);
        context.startActivity(intent);
    }

    public static void openUserLevel(Context context, long userId){
        Intent intent = new Intent(context,UserLevelActivity.class);
        UserId uid = new UserId();
        // 0 is treated as "no id given" and falls back to CommonUtils.buildUserId(false); any
        // other value fills only lUid in a new UserId.
        if (userId != 0){
            uid.lUid = userId;
        }else {
            uid = CommonUtils.buildUserId(false);
        }
        intent.putExtra("ext_user_id",uid);
        context.startActivity(intent);
    }

    public static void openEmoticonDetail(Context context, EmoticonDetailBean emoticonDetail, String emoticonIdStr, boolean doVerifyPhone) {
        // Delegates with a null comment id.
        openEmoticonDetail(context, emoticonDetail, emoticonIdStr, null, doVerifyPhone);
    }

    public static void openEmoticonDetail(Context context, EmoticonDetailBean emoticonDetail, String emoticonIdStr, String commentId, boolean doVerifyPhone) {
        Intent intent = new Intent(context, EmoticonDetailActivity.class);
        // The bean may be null; in that case the screen has only "emoticon_id" to go on.
        intent.putExtra("emoticon", emoticonDetail);
        intent.putExtra("emoticon_id", emoticonIdStr);
        intent.putExtra("comment_id", commentId);
        intent.putExtra("ext_to_verification_phone", doVerifyPhone);
        context.startActivity(intent);
    }

    public static void openUserEmoticonList(Context context, ArrayList<EmoticonBeanRsp> emoticonBeans, long userId, String nickname, String header) {
        // Passes every argument straight through; the URL route sends a null list and null
        // nickname and header.
        UserEmoticonListActivity.start(context, emoticonBeans, userId, nickname, header);
    }

    public static void openRecommendEmoticonList(Context context, ArrayList<RecommendEmotionBean> recommendEmotion) {
        Intent intent = new Intent(context, RecommendUserEmoticonListActivity.class);
        // A null list is passed as is by the "recommendEmoticonList" route.
        intent.putExtra("emoticon_list", recommendEmotion);
        context.startActivity(intent);
    }

    /**
     * 判断某个包名的应用是否已经安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Linear scan of the installed applications with flags 0. On recent Android versions this
        // list holds only packages visible to this app, so a package that is installed but not
        // visible counts as not installed.
        List<ApplicationInfo> appsInfoList = context.getPackageManager()
                .getInstalledApplications(0);
        for (ApplicationInfo app : appsInfoList) {
            if (app.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
    public static void openUserMsgList(Context context,int which){
        // which picks the starting fragment; the URL routes use 1 to 5.
        Intent intent = new Intent(context,UserMsgMainActivity.class);
        intent.putExtra("ext_which_fragment",which);
        context.startActivity(intent);
    }

    /**
     * 跳转至视频本地
     *
     * @param fromMV  是否来自配乐
     */
    public static void openVideoLocal(Context context, boolean fromMV) {
        // Silently does nothing for a non-Activity context, because a result with request code 3
        // is needed back. The extras travel as a nested Bundle under "key_record_extras", and
        // fromMV also selects tab 1.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, VideoLocalActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_from_mv", fromMV);
            if (fromMV) {
                bundle.putInt("tab", 1);
            }
            intent.putExtra("key_record_extras", bundle);
            ((Activity) context).startActivityForResult(intent, 3);
        }
    }


}
