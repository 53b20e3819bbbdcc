/*
 * Downloads an APK in a background service, shows its progress in a notification and, on success,
 * opens the system package installer. onStartCommand reads the extras, skips URLs already in
 * downloadingUrls and rejects an apk name that does not resolve inside the upgrade cache
 * directory. It then calls initNotification, which creates the builder and manager that
 * startDownload and downloadApk update later, so it must run first. startDownload runs downloadApk
 * on a worker thread and posts the result to a main-looper Handler, which shows the outcome and
 * stops the service. The static UpgradeListener gets start, end and install-sent callbacks.
 */
package com.duowan.bi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.FileUriHelper;
import com.dralavo.commonutil.system.RuntimeContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BiUpgradeService extends Service {
    private static final CharSequence CHANNEL_NAME = "升级服务";
    /**
     * Used as both the connect and the read timeout, 30 seconds each; it is static and not final,
     * so a change applies to every later download.
     */
    static int TIMEOUT_MS = 30000;
    /**
     * Static, so it is shared by all service instances and stays set until replaced; it may be
     * null, and every call site checks for that.
     */
    private static UpgradeListener sListener;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    private File downloadDir;
    /**
     * Progress, completion and failure all post under this one id, so each update replaces the
     * previous notification.
     */
    private int notificationId = 123;
    private Intent mainIntent;
    /**
     * URLs with a download in flight. Entries are added in onStartCommand and removed on rejection
     * or in the worker's finally block. Adds and removes synchronize on the list itself.
     */
    final List<String> downloadingUrls = new ArrayList<>();

    public interface UpgradeListener {
        void onDownloadStart();

        void onDownloadEnd();

        void onSendInstallPendingIntent();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can redeliver a null intent; with nothing to download, the service asks not
        // to be recreated.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String apkName = intent.getStringExtra("apkName");
        int appIconId = intent.getIntExtra("appIconId", 0);
        String appName = intent.getStringExtra("appName");
        final String downLoadUrl = intent.getStringExtra("downLoadUrl");
        if (TextUtils.isEmpty(appName)) {
            appName = "Biu神器";
        }
        // A duplicate URL or a missing URL or apk name returns without starting anything. The
        // contains check runs before the URL is added.
        if (downloadingUrls.contains(downLoadUrl) || downLoadUrl == null || apkName == null) {
            return START_STICKY;
        }
        try {
            synchronized (downloadingUrls) {
                downloadingUrls.add(downLoadUrl);
            }
            downloadDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.UPGRADE);
            // Example: with dir /cache/upgrade and name "../x.apk" the file resolves to
            // /cache/x.apk, so the request is refused and its URL is freed for later requests.
            // When downloadDir is null, this check is skipped.
            if (downloadDir != null && !isFileInDir(downloadDir, apkName)) {
                synchronized (downloadingUrls) {
                    downloadingUrls.remove(downLoadUrl);
                }
                return START_NOT_STICKY;
            }
            initNotification(apkName, appIconId, appName, downLoadUrl);
            startDownload(apkName, appIconId, appName, downLoadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    private void startDownload(final String apkName,final int appIconId,final String appName,final String downLoadUrl) {
        // what 1 means success and what 2 means failure. Handling them on the main looper keeps
        // notification updates and the installer launch on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        //下载成功
                        if(sListener!= null){
                            sListener.onDownloadEnd();
                        }
                        // The file Uri comes from FileUriHelper, and the read-permission flag lets
                        // the installer open it.
                        Uri apkUri = FileUriHelper.getFileUri(RuntimeContext.getContext(),new File(downloadDir,apkName));
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Replaces the main-activity intent set in initNotification, so tapping
                        // the finished notification opens the installer again.
                        pendingIntent = PendingIntent.getActivity(BiUpgradeService.this,0, installIntent,0);
                        try {
                            pendingIntent.send();
                            if(sListener!= null){
                                sListener.onSendInstallPendingIntent();
                            }
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.build().flags = Notification.FLAG_AUTO_CANCEL;
                        notificationBuilder.setAutoCancel(true)
                                .setContentTitle("点击打开")
                                .setContentText("完成")
                                .setProgress(100, 100, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        break;
                    case 2:
                        notificationBuilder.setAutoCancel(true)
                                .setContentTitle("下载失败");
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        break;
                    default:
                        stopSelf();
                        break;
                }
                // Every message ends by stopping the service, whatever the outcome.
                stopSelf();
            }
        };
        if(sListener!= null){
            sListener.onDownloadStart();
        }
        // A single Message shared with the worker, which sets what before sending it.
        final Message msg = new Message();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long length = downloadApk(downLoadUrl,downloadDir.getAbsolutePath()+ File.separator+apkName,appName);
                    // Only a positive byte count counts as success. When zero bytes are read, no
                    // message is sent and the handler does not run.
                    if(length > 0){
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg.what = 2;
                    e.printStackTrace();
                    handler.sendMessage(msg);
                } finally {
                    synchronized (downloadingUrls) {
                        downloadingUrls.remove(downLoadUrl);
                    }
                }
            }
        }).start();
    }

    public static void setUpgradeListener(UpgradeListener listener){
        sListener = listener;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator stops /a/upgrade
     * from matching /a/upgrade2/x. An IOException counts as outside.
     */
    private static boolean isFileInDir(File dir, String name) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    private void initNotification(String apkName,int appIconId,String appName,String downLoadUrl){

        //定义通知的各种属性
        if(appIconId <= 0){
            // An icon id of zero or less, including the default when the extra is absent, falls
            // back to the launcher icon.
            appIconId = R.mipmap.launcher_ic;
        }
        mainIntent = new Intent(this,BiMainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Until the download ends, tapping the notification opens BiMainActivity, reusing it when
        // it is already on top.
        pendingIntent = PendingIntent.getActivity(this,0, mainIntent, 0);
        notificationBuilder = new NotificationCompat.Builder(this, "upgrade_service")
                .setSmallIcon(appIconId)
                .setContentTitle(appName)
                .setContentText("正在下载")
                .setProgress(100, 0, false)
                .setContentIntent(pendingIntent);
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The id "upgrade_service" must match the builder's
        // channel id. Low importance posts the notification without sound.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel("upgrade_service", CHANNEL_NAME, NotificationManager
                    .IMPORTANCE_LOW);
            notificationChannel.setDescription("官方升级服务");
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // 显示通知
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
    /**
     * Returns the number of bytes written to saveFilePath, which it overwrites. It throws on any
     * status other than 200, and the worker turns that into failure message 2.
     */
    public long downloadApk(String downloadUrl, String saveFilePath,String title) throws Exception {
        URL url = new URL(downloadUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);

        // HttpURLConnection returns -1 here when the server sends no length.
        int apkLength = conn.getContentLength();
        int totalLength = 0;
        if (conn.getResponseCode() == 200) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
            inputStream = conn.getInputStream();
            outputStream = new FileOutputStream(saveFilePath, false);
            byte[] buffer = new byte[1024];
            int len;
            int count = 0;
            int currCount = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                totalLength += len;
                // Example: with apkLength 2,048,000, after 1,024,000 bytes currCount is 50.
                currCount = (int)(((float) totalLength / apkLength) * 100);

                Log.e("BiUpgradeService","currCount = " + currCount + ",updateCount = " + count );

                // count is the percent last shown and rises by one per update. If one read jumps
                // from 0 to 5 percent, the notification shows 1, and the next read shows 2. At 100
                // the notification is cancelled, and the handler then posts the completion.
                if(count == 0 || currCount > count || currCount == 100){
                    count += 1;
                    if(currCount == 100){
                        notificationManager.cancel(notificationId);
                    } else {
                        notificationBuilder.setContentTitle(title+"-下载进度")
                            .setContentText(count+"%")
                            .setProgress(100, count, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                }

            }
            return totalLength;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                }
            }
        } else {
            throw new Exception("fail!");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
