/*
 * Builds share requests for web pages, pictures, emoji files and videos and hands them to the WX
 * and QQ SDK clients, or to other apps through send intents. shareWeb, sharePic and shareEmoji
 * pack a ShareEntity and open ShareDialog2. share takes a filled entity, initialises the SDK
 * clients through initSdk, reports analytics events and routes by appTarget and shareObjectType to
 * the WX send helpers or to the Tencent QQ calls. The static wxApi and tencent clients are shared
 * state created once by initSdk, which share calls before any helper that uses wxApi. scaleThumb,
 * loadBitmap and bitmapToPng turn files, resources or URLs into the thumbnail bytes carried by WX
 * messages. File shares get their Uri from getShareUri, and shareFileWithChooser is the fallback
 * when a direct component cannot be started.
 */
package com.duowan.bi.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import com.duowan.bi.R;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.net.Address.AddressType;
import com.duowan.bi.net.Address.AddressProvider;
import com.duowan.bi.net.Address.HostAddress;
import com.duowan.bi.view.ShareDialog2;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.BoxLog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareUtils {

    /**
     * Wraps the link, texts and optional preview image into a web-type ShareEntity and shows
     * ShareDialog2 with true as its third argument; nothing is sent from this method itself.
     */
    public static void shareWeb(Activity activity, String shareUrl, String title, String desc, File image, int shareFrom) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.url = shareUrl;
        shareEntity.title = title;
        shareEntity.file = image;
        shareEntity.description = desc;
        shareEntity.shareObjectType = ShareEntity.ObjectType_WEB;
        shareEntity.shareFrom = shareFrom;
        ShareDialog2 shareDialog2 = new ShareDialog2(activity, shareEntity, true);
        shareDialog2.show();
    }

    /**
     * Only an existing file opens the dialog; a null or missing file shows an error toast instead.
     */
    public static void sharePic(Activity activity, File picFile, int shareFrom) {
        if (picFile != null && picFile.exists()) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.file = picFile;
            shareEntity.shareObjectType = ShareEntity.ObjectType_Pic;
            shareEntity.shareFrom = shareFrom;
            ShareDialog2 shareDialog2 = new ShareDialog2(activity, shareEntity, true);
            shareDialog2.show();
        } else {
            ToastHelper.showError("图片不存在");
        }
    }

    public static void shareEmoji(Activity activity, File gif, int shareFrom) {
        if (gif != null && gif.exists()) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.file = gif;
            shareEntity.shareObjectType = ShareEntity.ObjectType_Emoji;
            shareEntity.shareFrom = shareFrom;
            // Unlike the picture and web paths, the emoji dialog is created with false as its
            // third argument.
            new ShareDialog2(activity, shareEntity, false).show();
        } else {
            ToastHelper.showError("图片不存在");
        }
    }

    /**
     * Maps shareFrom to an event key and the chosen target to an event value. Only two shareFrom
     * values and two target pairs (WX timeline, QQ zone) are recognised; other combinations leave
     * key or value null, and onEvent is called either way.
     */
    private static void reportShareEvent(Context context, ShareEntity shareEntity) {

        String key = null;
        if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT) {
            key = "VideoMaterialShareEvent";
        } else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_MATERIAL_SHARE_LOCK) {
            key = "MaterialLockShare";
        }
        String value = null;
        if (shareEntity.appTarget == ShareEntity.APP_WX && shareEntity.wxTarget == ShareEntity.WX_QUAN) {
            value = "wxmoment";
        } else if (shareEntity.appTarget == ShareEntity.APP_QQ && shareEntity.qqTarget == ShareEntity.QQ_ZONE) {
            value = "qqzone";
        }
        MobclickAgent.onEvent(context, key, value);
    }

    /**
     * A null entity returns without doing anything. On the QQ paths context is cast to Activity,
     * so callers choosing QQ must pass an Activity.
     */
    public static void share(Context context, ShareEntity shareEntity) {
        if (shareEntity == null) return;
        // Creates wxApi and tencent on first use; the WX send helpers below use wxApi without a
        // null check, so this call has to stay ahead of them.
        ShareUtils.initSdk(context);
        reportShareEvent(context, shareEntity);
        // WX routing covers a local picture, a web page with a local icon file, a web page whose
        // thumbnail comes from an image URL on a background thread, and an emoji file; any other
        // object type sends nothing but still logs the target event below.
        if (shareEntity.appTarget == ShareEntity.APP_WX) {
            if (shareEntity.shareObjectType == ShareEntity.ObjectType_Pic) {
                sendPicToWx(shareEntity.file, shareEntity.wxTarget);
            } else if (shareEntity.shareObjectType == ShareEntity.ObjectType_WEB) {
                ShareUtils.sendWebPage(context, shareEntity.url, shareEntity.title, shareEntity.description, shareEntity.wxTarget, shareEntity.file);
            } else if (shareEntity.shareObjectType == ShareEntity.ObjectType_WEB_WX_URL) {
                sendWebToWx(shareEntity.url, shareEntity.title, shareEntity.description, shareEntity.wxTarget, shareEntity.imageUrl);
            } else if (shareEntity.shareObjectType == ShareEntity.ObjectType_Emoji) {
                sendEmojiToWx(shareEntity.file, shareEntity.wxTarget);
            }

            // Any wxTarget other than WX_CHAT is logged as the timeline scene.
            if (shareEntity.wxTarget == ShareEntity.WX_CHAT) {
//                对话
                MobclickAgent.onEvent(context, "shareclicktarget", "WXSceneSession");
            } else {
//                WXSceneTimeline
                MobclickAgent.onEvent(context, "shareclicktarget", "WXSceneTimeline");
            }
        } else if (shareEntity.appTarget == ShareEntity.APP_QQ) {

            // One Bundle serves both the QQ and the zone calls, so the zone flag is added first
            // and the type-specific keys follow.
            final Bundle params = new Bundle();
            if (shareEntity.qqTarget == ShareEntity.QQ_ZONE) {
                params.putInt("cflag", 1);
            }
            // Pictures and emoji both send the local file path with req_type 5 through shareToQQ,
            // even when the zone target was chosen, and pass no listener.
            if (shareEntity.shareObjectType == ShareEntity.ObjectType_Pic || shareEntity.shareObjectType == ShareEntity.ObjectType_Emoji) {
                params.putString("imageLocalUrl", shareEntity.file.getAbsolutePath());
                params.putString("appName", "Biu神器");
                params.putInt("req_type", 5);
                getTencent(context).shareToQQ((Activity) context, params, null);
            } else if (shareEntity.shareObjectType == ShareEntity.ObjectType_WEB) {
                params.putInt("req_type", 1);
                params.putString("title", shareEntity.title);
                params.putString("summary", shareEntity.description);
                params.putString("targetUrl", shareEntity.url);
                ArrayList<String> imageUrls = new ArrayList<>();
                if (shareEntity.file != null) {
                    if (shareEntity.qqTarget == ShareEntity.QQ_ZONE) {
                        imageUrls.add(shareEntity.file.getAbsolutePath());
                        params.putStringArrayList("imageUrl", imageUrls);
                    } else {
                        params.putString("imageUrl", shareEntity.file.getAbsolutePath());
                    }
                } else {
                    // Without a local file, an empty imageUrl falls back to the logo path on the
                    // current address of the NORMAL pool, built from that address's string form.
                    HostAddress address = AddressProvider.getPool(AddressType.NORMAL).current();
                    String imageUrl = shareEntity.imageUrl;
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = "http://" + address + "/images/logo.png";
                    }
                    if (shareEntity.qqTarget == ShareEntity.QQ_ZONE) {
                        imageUrls.add(imageUrl);
                        params.putStringArrayList("imageUrl", imageUrls);
                    } else {
                        params.putString("imageUrl", imageUrl);
                    }
                }
                params.putString("appName", "Biu神器YOUR_QQ_APP_ID");
                // Only the web path logs a QQ target event; picture and emoji QQ shares log none.
                MobclickAgent.onEvent(context, "shareclicktarget", "qq-" + shareEntity.qqTarget);
                if (shareEntity.qqTarget == ShareEntity.QQ_ZONE) {
                    getTencent(context).shareToQzone((Activity) context, params, null);
                } else {
                    // This is the only QQ call given a listener, and the listener only logs errors
                    // at debug level; completion and cancel are ignored.
                    getTencent(context).shareToQQ((Activity) context, params, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {

                        }

                        @Override
                        public void onError(UiError uiError) {
                            BoxLog.debug(ShareUtils.class.getSimpleName(), uiError.errorDetail + ", " + uiError.errorMessage + ", " + uiError.errorCode);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        }
    }

    /**
     * Set once and never reset, so the first Context passed to initSdk decides how wxApi is built.
     */
    private static boolean initialized = false;
    /**
     * Shared WX client, null until initSdk has run.
     */
    private static IWXAPI wxApi;
    /**
     * Shared QQ client, created from the application context by initSdk.
     */
    private static Tencent tencent;

    /**
     * The flag is raised before the SDK calls, so if one of them throws, later calls return at
     * once and leave wxApi or tencent as they are. tencent uses the application context while
     * wxApi gets the context as passed.
     */
    public static void initSdk(Context context) {
        if (initialized) { return; }
        initialized = true;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
    }

    /**
     * Initialises first and then asks the WX client whether its app is present; the null check
     * covers wxApi only.
     */
    public static boolean isWxInstalled(Context context) {
        initSdk(context);
        return null != wxApi && wxApi.isWXAppInstalled();
    }

    public static Tencent getTencent(Context context) {
        initSdk(context);
        return tencent;
    }

    /**
     * Fits the bitmap inside a 120-pixel box and keeps its aspect ratio: for 480x240 the factors
     * are 0.25 and 0.5, the smaller wins, giving 120x60. Null input returns null. With needRecycle
     * the source is recycled after scaling, so the caller must not use it again.
     */
    public static Bitmap scaleThumb(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) return null;
        Bitmap result;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int targetBitmapWidth = 120;
        if (width < targetBitmapWidth && height < targetBitmapWidth) {
            result = Bitmap.createScaledBitmap(bitmap, height, height, true);
        } else {
            // Both factors are computed so the smaller can be kept, making the longer side land on
            // 120.
            float scale = (float) targetBitmapWidth / width;
            float scaleHeight = (float) targetBitmapWidth / height;
            if (scale > scaleHeight) {
                scale = scaleHeight;
            }
            width = (int) (width * scale);
            height = (int) (height * scale);
            // If rounding still leaves either side above 120, the result is forced to a 120x120
            // square.
            if (width > targetBitmapWidth || height > targetBitmapWidth) {
                width = targetBitmapWidth;
                height = targetBitmapWidth;
            }
            result = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Encodes the bitmap as PNG into memory and returns the bytes; an already recycled bitmap
     * yields null.
     */
    private static byte[] bitmapToPng(Bitmap bitmap, boolean recycle) {
        if (bitmap.isRecycled()) { return null; }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling here is possible before toByteArray because compress has already written all
        // pixel data into the stream.
        if (recycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void shareVideoToApp(Context ctx, File videoFile, String packageName) {
        boolean isShareToMM = "com.tencent.mobileqq".equals(packageName) ||
                "com.tencent.mm".equals(packageName);
        if (isShareToMM) {
            ComponentName componentName = null;
            try {
                if ("com.tencent.mobileqq".equals(packageName)) {
                    componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                } else if ("com.tencent.mm".equals(packageName)) {
                    componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                }
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_SEND);
                // NEW_TASK lets ctx be a non-Activity context when starting the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("video/mp4");
                // getShareUri returns null for a missing file, and the intent is then sent without
                // a stream.
                intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getShareUri(ctx, videoFile));
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                shareFileWithChooser(ctx, videoFile, packageName, "video/*");
            }
        } else {
            shareFileWithChooser(ctx, videoFile, packageName, "video/*");
        }
    }

    public static boolean isDouyinInstalled() {
        return AppUtils.isPackageInstalled("com.ss.android.ugc.aweme", 16384);
    }

    /**
     * Builds the message on the caller's thread, then loads the thumbnail and sends on a new
     * thread, because loadBitmap opens a network stream. An empty imageUrl uses the launcher icon
     * fitted to the 120 box; a failed load leaves thumbData unset, and the request is still sent.
     */
    private static void sendWebToWx(String url, String title, String description, int type, String imageUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds becomes the transaction id of the request.
        req.transaction = String.valueOf(new Date().getTime());
        req.message = msg;
        req.scene = type;
        new Thread() {
            @Override
            public void run() {
                Bitmap thumb;
                if (TextUtils.isEmpty(imageUrl)) {
                    Resources res = AppUtils.getApplication().getResources();
                    Bitmap bmp = BitmapFactory.decodeResource(res, R.mipmap.launcher_ic);
                    thumb = scaleThumb(bmp, false);
                } else {
                    thumb = loadBitmap(imageUrl, false, false);
                }
                if (null != thumb) {
                    // bitmapToPng recycles thumb after encoding it.
                    msg.thumbData = bitmapToPng(thumb, true);
                }
                wxApi.sendReq(req);
            }
        }.start();
    }

    /**
     * Synchronous variant: decodes the icon file, or the launcher icon when icon is null, at full
     * size without scaling, encodes it as the thumbnail and sends on the calling thread.
     */
    private static void sendWebPage(Context context, String url, String title, String description, int type, File icon) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (null != icon) {
            Bitmap bmp = BitmapFactory.decodeFile(icon.getAbsolutePath());
            msg.thumbData = bitmapToPng(bmp, true);
        } else {
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.launcher_ic);
            msg.thumbData = bitmapToPng(thumb, true);
        }
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(new Date().getTime());
        req.message = msg;
        req.scene = type;
        wxApi.sendReq(req);
    }

    /**
     * Decodes the file and returns silently if decoding fails. The full bitmap goes into the image
     * object, and a copy 100 pixels wide becomes the thumbnail.
     */
    private static void sendPicToWx(File picFile, int scene) {
        Bitmap bmp = BitmapFactory.decodeFile(picFile.getAbsolutePath());
        if (null == bmp) return;
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        float scale = bmp.getWidth() / 100f;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, (int) (bmp.getWidth() / scale), true);
        msg.thumbData = bitmapToPng(thumbBmp, true);
        bmp.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(new Date().getTime());
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * The emoji is sent by file path, so unlike sendPicToWx a file that fails to decode is still
     * sent, only without a thumbnail.
     */
    private static void sendEmojiToWx(File picFile, int scene) {
        Bitmap bmp = BitmapFactory.decodeFile(picFile.getAbsolutePath());
        WXEmojiObject emoji = new WXEmojiObject();
        emoji.emojiPath = picFile.getAbsolutePath();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = emoji;
        if (null != bmp) {
            float scale = bmp.getWidth() / 100f;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, (int) (bmp.getWidth() / scale), true);
            msg.thumbData = bitmapToPng(thumbBmp, true);
            bmp.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(new Date().getTime());
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }


    /**
     * Sends through a system chooser with a send intent limited to packageName, and a null
     * packageName leaves it unrestricted. Any exception is caught and dropped, so callers get no
     * signal when nothing opens.
     */
    public static void shareFileWithChooser(Context context, File imageFile, String packageName, String mediaType) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(mediaType);
            share.putExtra(Intent.EXTRA_STREAM, getShareUri(context, imageFile));
            share.putExtra(Intent.EXTRA_SUBJECT, "分享");
            share.setPackage(packageName);
            context.startActivity(Intent.createChooser(share, "请选择要分享的平台?"));
        } catch (Exception e) {

        }
    }

    public static void shareImageToApp(Context context, File imageFile, String packageName) {
        boolean isShareToMM = "com.tencent.mobileqq".equals(packageName) ||
                "com.tencent.mm".equals(packageName);
        if (isShareToMM) {
            ComponentName componentName = null;
            try {
                if ("com.tencent.mobileqq".equals(packageName)) {
                    componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                } else if ("com.tencent.mm".equals(packageName)) {
                    componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                }
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getShareUri(context, imageFile));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                shareFileWithChooser(context, imageFile, packageName, "image/*");
            }
        } else {
            shareFileWithChooser(context, imageFile, packageName, "image/*");
        }
    }

    /**
     * Downloads and decodes on the calling thread, so it must not run on the main thread. With
     * originSize false the image is fitted into the 120 box by scaleThumb, and needRecycle applies
     * only there; with true it is stretched to a 120x120 square, so 400x200 becomes 120x120.
     * Returns null on a decode failure, a malformed URL or an I/O error.
     */
    public static Bitmap loadBitmap(String url, boolean originSize, boolean needRecycle) {
        Bitmap bitmap = null;
        try {
            Bitmap raw = BitmapFactory.decodeStream(new URL(url).openStream());
            if (null == raw) { return null; }
            if (!originSize) {
                bitmap = scaleThumb(raw, needRecycle);
            } else {
                int targetBitmapWidth = 120;
                bitmap = Bitmap.createScaledBitmap(raw, targetBitmapWidth, targetBitmapWidth, true);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns true only after a chooser has been started. A toast explains other failures, and
     * false is returned; if the query finds no activities, false comes back with no toast.
     */
    public static boolean shareVideoToDouyin(Context context, String localMediaPath) {

        if (AppUtils.isPackageInstalled("com.ss.android.ugc.aweme", 16384)) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/*"); //mime type
            shareIntent.putExtra(Intent.EXTRA_STREAM, getShareUri(context, new File(localMediaPath))); //path is file path of video or image
            // The read grant lets the receiving app open the stream Uri.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Lists every activity able to handle the send intent, and the loop below picks the
            // target from these.
            List<ResolveInfo> resInfo = AppUtils.getApplication().getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()) {
                Intent shareToIntent = null;
                for (ResolveInfo ri : resInfo) {
                    ActivityInfo activityInfo = ri.activityInfo;
                    // Takes the first resolved activity whose package name is contained in the
                    // target package string, copies the base intent and pins both package and
                    // class.
                    if ("com.ss.android.ugc.aweme".contains(activityInfo.packageName)) {
                        shareToIntent = new Intent(shareIntent);
                        shareToIntent.setPackage(activityInfo.packageName);
                        shareToIntent.setClassName(activityInfo.packageName, activityInfo.name);
                        break;
                    }
                }
                if (null != shareToIntent) {
                    try {
                        context.startActivity(Intent.createChooser(shareToIntent, "分享到"));
                        return true;
                    } catch (ActivityNotFoundException e) {
                        ToastHelper.showError("Can't find share component to share");
                    }
                } else {
                    ToastHelper.showError("抖音版本太低，请更新抖音版本");
                }
            }

        } else {
            ToastHelper.showError("抖音未安装");
        }
        return false;
    }

    /**
     * A null or missing file gives null. On API 24 and above, the first block installs a VM policy
     * built from a new builder and returns a file Uri. The reflective
     * disableDeathOnFileUriExposure call is reached only if that block throws. Below API 24,
     * FileUriHelper decides the Uri.
     */
    public static Uri getShareUri(Context context, File imageFile) {
        if (null == imageFile || !imageFile.exists()) { return null; }
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
                return Uri.fromFile(imageFile);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
                return Uri.fromFile(imageFile);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Reached below API 24, or when both reflective attempts above have thrown.
        return FileUriHelper.getFileUri(context, imageFile);
    }

}
