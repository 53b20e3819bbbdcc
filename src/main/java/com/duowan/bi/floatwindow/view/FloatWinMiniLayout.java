/*
 * A small draggable floating ball added through a WindowManager, showing an icon that is read from
 * cache, refreshed from the network and downloaded to a file named by a hash of its URL. Touch
 * drags the ball, snaps it to the nearer side edge on release and treats a short tap as a request
 * to expand through the ball manager. The Handler runs the deferred work by message code: 0 long
 * press, 1 fade back, 2 edge animation, 3 permission tips, 4 icon response, 5 download done.
 * attach() and detach() bracket the time the view is in the window.
 */
package com.duowan.bi.floatwindow.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.MiuiVersion;
import com.duowan.bi.BiApplication;
import com.duowan.bi.R;
import com.duowan.bi.entity.GetFloatWindowIconRsp;
import com.duowan.bi.floatwindow.FloatWinMiniBallManager;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.FloatWindowIconRequest;
import com.duowan.bi.utils.BitmapUtils;
import com.duowan.bi.utils.CommonUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.android.AndroidUtil;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.HashUtils;

import java.io.File;

public class FloatWinMiniLayout extends LinearLayout implements DownloadListener2 {

    /**
     * Latest network response. Message 5 only takes a downloaded file whose URL equals this
     * response's icon.
     */
    private GetFloatWindowIconRsp iconRsp;
    private ImageView iconView;
    private WindowManager windowManager;
    /**
     * Stays null until the first ACTION_DOWN reads the window params, which is why message 1
     * checks it.
     */
    private WindowManager.LayoutParams layoutParams = null;

    private FloatWinMiniBallManager ballManager;
    private View.OnClickListener clickListener;

    /**
     * Last window position written by moveTo(); reused by the fade-back message and by
     * getInitLayoutParams().
     */
    private int lastX = 0;
    private int lastY = 0;

    /**
     * moveTo() only pushes layout updates to the WindowManager while this flag is true.
     */
    private boolean attached = false;
    private boolean receiverRegistered = false;

    private RelativeLayout permissionTipsLayout;
    private View permissionConfirmBtn;

    /**
     * Icon that is shown again on every touch down, so it survives any image reset.
     */
    private Bitmap iconBitmap;
    private boolean permissionTipsShowing = false;
    private int screenWidth, screenHeight;
    private int viewWidth, viewHeight;
    /**
     * Set by message 5 when the downloaded URL matches, and cleared by showIcon() once a file has
     * been loaded.
     */
    private File iconFile = null;
    /**
     * Created without an explicit Looper, so it binds to the constructing thread's looper. Network
     * and download callbacks post here instead of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 fires after the finger is held for 1000 ms; moving more than 50
                    // px, lifting or any other action cancels it.
                    if (FloatWinMiniLayout.this != null) {
                        FloatWinMiniLayout.this.performLongClick();
                    }
                    break;
                case 1:
                    // Two seconds after a drag, the ball returns to 70% opacity; moveTo()
                    // reapplies the params so the alpha change reaches the window.
                    if (layoutParams != null) {
                        layoutParams.alpha = 0.7f;
                        moveTo(lastX, lastY);
                    }
                    break;
                case 2:
                    // arg1 1 means the left edge, and anything else the right edge. The enter
                    // animation starts only when the exit animation ends.
                    final int direction = msg.arg1;
                    Animation exitAnim = AnimationUtils.loadAnimation(getContext(), direction == 1 ? R.anim.float_win_ball_exit_left_anim : R.anim.float_win_ball_exit_right_anim);
                    exitAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation enterAnim = AnimationUtils.loadAnimation(getContext(), direction == 1 ? R.anim.float_win_ball_left_enter_anim : R.anim.float_win_ball_right_enter_anim);
                            iconView.startAnimation(enterAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    iconView.startAnimation(exitAnim);
                    break;
                case 3:
                    // The flag keeps the tips window from being added twice and is cleared only by
                    // the confirm button; the layout is inflated once and reused.
                    if (!permissionTipsShowing) {
                        handler.removeMessages(3);
                        permissionTipsShowing = true;
                        if (permissionTipsLayout == null) {
                            permissionTipsLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.float_win_open_app_bg_permission_tips_layout, null);
                            permissionConfirmBtn = permissionTipsLayout.findViewById(R.id.btn_confirm);
                            permissionConfirmBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.removeMessages(3);
                                    if (windowManager != null) {
                                        windowManager.removeView(permissionTipsLayout);
                                        permissionTipsShowing = false;
                                    }
                                }
                            });
                        }
                        if (windowManager != null) {
                            windowManager.addView(permissionTipsLayout, getPermissionLayoutParams());
                        }
                    }
                    break;
                case 4:
                    // arg1 0 marks a cached result. It shows the cached icon file, or the default
                    // icon when there is none, then always asks the network, so the constructor's
                    // cache-only load always leads to a network request.
                    GetFloatWindowIconRsp rsp = (GetFloatWindowIconRsp) msg.obj;
                    if (msg.arg1 == 0) {
                        if (null != rsp && !TextUtils.isEmpty(rsp.icon)) {
                            File file = getIconFile(rsp.icon);
                            showIcon(DataFrom.Cache, file);
                        } else {
                            showIcon(DataFrom.Cache, null);
                        }
                        loadIcon(CachePolicy.ONLY_NET);
                    } else {
                        // For a network result, the response is remembered and its icon is
                        // downloaded to the same hash-named file that the cache path reads.
                        iconRsp = rsp;
                        if (iconRsp != null) {
                            File file = getIconFile(iconRsp.icon);
                            if (file != null) {
                                FileLoader.INSTANCE.downloadFile(file.getAbsolutePath(), iconRsp.icon, true, false, FloatWinMiniLayout.this);
                            }
                        }
                    }
                    break;
                case 5:
                    if (iconRsp != null) {
                        Bundle bundle = msg.getData();
                        String url = bundle.getString("url");
                        String path = bundle.getString("path");
                        // For a mismatched URL, iconFile keeps its previous value, possibly null,
                        // and showIcon() with Net and no file falls back to the default drawable.
                        if (!TextUtils.isEmpty(url) && url.equals(iconRsp.icon)) {
                            iconFile = new File(path);
                        }
                        showIcon(DataFrom.Net, iconFile);
                    }
                    break;

            }
        }
    };

    /**
     * A success broadcast cancels the pending tips message that a tap schedules 4 s ahead; the
     * receiver is registered only in attach().
     */
    private BroadcastReceiver openSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("action.fw_open_success".equals(intent.getAction())) {
                    handler.removeMessages(3);
                }
            }
        }
    };

    /**
     * manager must be the WindowManager this view is added to. The cache-only icon load starts
     * right away.
     */
    public FloatWinMiniLayout(Context context, WindowManager manager) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_win_mini_layout, this);
        iconView = (ImageView) findViewById(R.id.float_win_mini_icon);
        windowManager = manager;
        iconView.setOnTouchListener(touchListener);
        loadIcon(CachePolicy.ONLY_CACHE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Later checks override earlier ones, so on API 26 and above the type is always
     * TYPE_APPLICATION_OVERLAY whatever the phone type. The window is not focusable and not
     * touch-modal, so keys and touches outside the ball reach the app beneath.
     */
    public WindowManager.LayoutParams getInitLayoutParams() {
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4及以上使用TYPE_TOAST
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        //小米V8系统改用2002
        if (AndroidUtil.getPhoneType() == AndroidUtil.PhoneType.XIAOMI && "V8".equals(MiuiVersion.getVersionName())) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        //vivo和小米在android 7.0及以上改用2002
        if ((AndroidUtil.getPhoneType() == AndroidUtil.PhoneType.VIVO
            || AndroidUtil.getPhoneType() == AndroidUtil.PhoneType.XIAOMI)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        //android8.0及以上使用TYPE_APPLICATION_OVERLAY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With CENTER_VERTICAL, y is an offset from the screen's vertical center.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.alpha = 0.7f;
        // Places the ball a third of the screen height above center, for example y = -640 on a
        // 1920 px tall screen. This overwrites any earlier lastY, while lastX is kept.
        lastY = -getResources().getDisplayMetrics().heightPixels/3;
        if (lastX != 0 || lastY != 0) {
            params.x = lastX;
            params.y = lastY;
        }
        return params;
    }

    /**
     * A full-screen overlay for the permission tips, using the same version ladder without the
     * phone-specific overrides.
     */
    public WindowManager.LayoutParams getPermissionLayoutParams() {
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        WindowManager.LayoutParams permissionParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        return permissionParams;
    }

    public void setFloatManager(FloatWinMiniBallManager manager) {
        ballManager = manager;
    }

    /**
     * Stores the listener instead of registering it, because the touch listener consumes every
     * event (returns true) and calls this listener itself on a tap.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Call after the view has been added to the window, so that moveTo() updates it. The flag
     * makes repeated calls register the receiver only once; if registration throws, the error is
     * logged and the flag stays set.
     */
    public void attach() {
        attached = true;
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.arg1 = 1;
        if (AndroidUtil.getPhoneType() == AndroidUtil.PhoneType.XIAOMI && !receiverRegistered) {
            receiverRegistered = true;
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("action.fw_open_success");
                getContext().registerReceiver(openSuccessReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires layoutParams to be non-null and writes the outer lastX/lastY fields, not the touch
     * listener's fields of the same name.
     */
    private void moveTo(int x, int y) {
        layoutParams.x = x;
        lastX = x;
        layoutParams.y = y;
        lastY = y;
        if (attached) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * The same URL always maps to the same file name, so the cache path and the download path
     * meet. Returns null when there is no cache directory.
     */
    public static File getIconFile(String url) {
        File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DATA);
        File file = null;
        if (cacheDir != null) {
            String name = HashUtils.hash(url);
            file = new File(cacheDir, name);
        }
        return file;
    }

    /**
     * Drops every pending message, including long press, fade, animation and tips, so nothing runs
     * after the view leaves the window.
     */
    public void detach() {
        attached = false;
        handler.removeCallbacksAndMessages(null);
        if (AndroidUtil.getPhoneType() == AndroidUtil.PhoneType.XIAOMI && receiverRegistered) {
            receiverRegistered = false;
            try {
                getContext().unregisterReceiver(openSuccessReceiver);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart3(String s) {

    }

    @Override
    public void onProgress(String key, int percent) {

    }

    /**
     * The download callback may run on another thread, so url and path are passed to the handler
     * as message 5.
     */
    @Override
    public void onSuccess(String url, String path) {
        Message msg = handler.obtainMessage();
        msg.what = 5;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("path", path);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * When the file exists, it is decoded and iconFile is cleared. For a cache result with no
     * file, the default drawable is decoded into iconBitmap. For a network result with no file,
     * bitmap stays null, so the resource is set but iconBitmap keeps the earlier icon for the next
     * touch down.
     */
    private void showIcon(DataFrom dataFrom, File file) {
        Bitmap bitmap = null;
        if (file != null && file.exists()) {
            bitmap = BitmapUtils.loadBitmapWithConfig(file.getAbsolutePath(), Bitmap.Config.ARGB_8888);
            iconFile = null;
        } else if (dataFrom == DataFrom.Cache) {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.float_win_icon, bfo);
        }
        if (bitmap != null) {
            iconBitmap = bitmap;
            iconView.setImageBitmap(iconBitmap);
        } else {
            iconView.setImageResource(R.drawable.float_win_icon);
        }
    }

    @Override
    public void onFailure(String s, String s1) {

    }

    /**
     * These fields shadow the outer ones: lastX/lastY hold the raw finger position at ACTION_DOWN,
     * and paramX/paramY hold the window position at that moment.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        int lastX, lastY;
        int paramX, paramY;
        long eventDownTime = 0L;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int ea = event.getAction();
            int nx = (int) event.getRawX();
            int ny = (int) event.getRawY();
            switch (ea) {
                case MotionEvent.ACTION_DOWN:
                    if (iconBitmap != null) {
                        iconView.setImageBitmap(iconBitmap);
                    } else {
                        iconView.setImageResource(R.drawable.float_win_icon);
                    }
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    // Reads the params the WindowManager gave this view; the cast relies on the
                    // view having been added as a window.
                    if (layoutParams == null) {
                        layoutParams = (WindowManager.LayoutParams)getLayoutParams();
                    }
                    lastX = nx;
                    lastY = ny;
                    paramX = layoutParams.x;
                    paramY = layoutParams.y;
                    // Screen size is read on every touch down, so a rotation is picked up.
                    screenWidth = BiApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
                    screenHeight = BiApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
                    layoutParams.alpha = 1.0f;
                    eventDownTime = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = nx - lastX;
                    int dy = ny - lastY;
                    // The window follows the finger's offset from the down point. For example, a
                    // down at (100, 500) with the window at (0, -640), then a move to (160, 520),
                    // puts the window at (60, -620).
                    moveTo(paramX + dx, paramY + dy);
                    if (Math.abs(nx - lastX) > 50 || Math.abs(ny - lastY) > 50) {
                        handler.removeMessages(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int endX = 0, endY = 0;
                    viewWidth = getMeasuredWidth();
                    viewHeight = getMeasuredHeight();
                    handler.removeMessages(0);
                    // Snaps to the right edge when x is past half the width, otherwise to x = 0. y
                    // is kept inside about ±screenHeight/2. With screenHeight 1920 and viewHeight
                    // 100, y = 900 gives 1960 > 1920, so endY = 860, and y = -1000 gives -910.
                    endX = layoutParams.x > screenWidth/2 ? screenWidth - viewWidth : 0;
                    if (layoutParams.y + viewHeight + screenHeight/2 > screenHeight) {
                        endY = screenHeight/2 - viewHeight;
                    } else if (layoutParams.y < -screenHeight/2) {
                        endY = -screenHeight/2 + viewHeight/2;
                    } else {
                        endY = layoutParams.y;
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = endX == 0 ? 1 : 2;
                    moveTo(endX, endY);
                    // A tap is under 150 ms and within 50 px of the down point. ballManager must
                    // have been set through setFloatManager(), or this call fails. On the one
                    // phone type checked here, the tips are scheduled 4 s later. Otherwise,
                    // opacity is restored after 2 s.
                    if (System.currentTimeMillis() - eventDownTime < 150 && (Math.abs(nx - lastX) < 50 && Math.abs(ny - lastY) < 50)) {
                        if (clickListener != null) {
                            clickListener.onClick(FloatWinMiniLayout.this);
                        }
                        ballManager.expandToFloatLayoutState(getContext());
                        if (AndroidUtil.getPhoneType() == AndroidUtil.PhoneType.XIAOMI) {
                            handler.sendEmptyMessageDelayed(3, 4000);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                    break;
                default:
                    // Other actions, such as a cancel, only stop the pending long press and leave
                    // the ball where it is.
                    handler.removeMessages(0);
                    break;
            }
            return true;
        }
    };

    /**
     * The request is tagged with this view's hash code. Its result goes to the handler as message
     * 4, with arg1 0 for data from cache and 1 otherwise.
     */
    private void loadIcon(CachePolicy policy) {
        FloatWindowIconRequest req = new FloatWindowIconRequest();
        HttpRequests.newRequest(this.hashCode(), req)
                .execute(policy, new ResultCallback() {
                    @Override
                    public void onResult(NetResult result) {
                        GetFloatWindowIconRsp rsp = result.getData(FloatWindowIconRequest.class);
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.arg1 = result.dataFrom == DataFrom.Cache ? 0 : 1;
                        msg.obj = rsp;
                        handler.sendMessage(msg);
                    }
                });
    }
}
