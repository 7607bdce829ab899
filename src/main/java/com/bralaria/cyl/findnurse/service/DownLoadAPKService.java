/*
 * Downloads an APK update on the IntentService worker thread and hands the file to the system
 * installer. onHandleIntent reads the URL and version from the intent, builds the target file name
 * under DownloadUtils.DOWNLOADPATH, and rejects names that resolve outside that directory. It then
 * calls downloadApp, which enqueues an OkDownload task and returns. The task listener posts
 * percentage progress to EventBus as EventProgress; when the byte count reaches the reported total
 * it launches the install intent, and otherwise it posts -1. A Handler bound to this service can
 * also update a custom progress notification or post EventUpdate, using the notification,
 * pendingIntent and result fields it shares with createNotification.
 */
package com.bralaria.cyl.findnurse.service;

import android.Manifest;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.event.EventProgress;
import com.bralaria.cyl.findnurse.event.EventUpdate;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.utils.DownloadUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownLoadAPKService extends IntentService implements Handler.Callback {
    /**
     * Message codes read by handleMessage: 0 takes the failure branch, 1 takes the install branch,
     * and any other value only calls stopService.
     */
    private final static int DOWN_ERROR = 0;
    private final static int DOWN_OK = 1;

    private NotificationManager notificationManager;
    private Notification.Builder notification;
    /**
     * Stays 0, so each notify call with this id replaces the notification posted before it rather
     * than adding a second one.
     */
    private int notification_id = 0;
    /**
     * Points at MainActivity; handleMessage also passes it to stopService.
     */
    private Intent updateIntent;
    private PendingIntent pendingIntent;

    /**
     * Set in onHandleIntent and read later by downloadApp and the listener callbacks, so they must
     * be filled before downloadApp runs.
     */
    private String downLoadURL;
    private String version;
    private String appName;
    private int progres;
    /**
     * The Handler(Callback) constructor binds to the Looper of the thread that constructs the
     * service, so handleMessage runs there and not on the IntentService worker thread.
     */
    private Handler handler = new Handler(this);

    /**
     * The file that the DOWN_OK branch of handleMessage offers for install or carries in an
     * EventUpdate.
     */
    private File result;

    /**
     * The name passed to super labels the worker thread that IntentService creates for
     * onHandleIntent.
     */
    public DownLoadAPKService() {
        super("DownLoadAPKService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            downLoadURL = intent.getStringExtra("apkURL");
            // Only a non-empty URL refreshes version and appName; otherwise the values already in
            // the fields are used. For example, version "2.3" gives "findnurse2.3.apk".
            if (!TextUtils.isEmpty(downLoadURL)) {
                version = intent.getStringExtra("version");
                appName = "findnurse" + version + ".apk";
            }
        }

        File tmpFile = new File(DownloadUtils.DOWNLOADPATH + appName);
        // Stops before any download if the name resolves outside the download directory, for
        // example when the version contains "../" segments that climb out of it.
        if (!isInsideDownloadDir(tmpFile)) {
            LogUtils.dNormal("invalid apk file name: " + appName);
            return;
        }
        // Creates an empty file in advance; an IOException is only printed, and the download still
        // starts.
        if (!fileIsExists(tmpFile)) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Enqueueing is asynchronous, so this returns while the download continues on OkDownload's
        // own threads.
        downloadApp();
    }

    //  下载apk
    public void downloadApp() {

        // The same path that onHandleIntent checked, rebuilt from appName.
        File file = new File(DownloadUtils.DOWNLOADPATH + appName);

        // Builds the task against the target file; the 16 ms interval throttles how often the
        // progress callback below fires.
        DownloadTask task = new DownloadTask.Builder(downLoadURL, file)
                .setMinIntervalMillisCallbackProcess(16) // 每16ms回调一次
                .setPassIfAlreadyCompleted(false) // 文件已经下载完成时仍重新下载
                .build();

        task.setTag(appName);

        // Only infoReady, progress and taskEnd do any work; the other callbacks are required by
        // DownloadListener4WithSpeed and are left empty.
        task.enqueue(new DownloadListener4WithSpeed() {
            // Listener-local state: totalLength comes from infoReady and currentLength from the
            // latest progress call, and taskEnd compares the two to choose between install and
            // failure.
            private long totalLength;
            private long currentLength;
            private String readableTotalLength;

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // Until this runs, totalLength is 0, so progress skips the percentage and taskEnd
                // takes the failure branch.
                totalLength = info.getTotalLength();
                // Formatted once here in SI units and reused in every progress log line.
                readableTotalLength = humanReadableBytes(totalLength, true);
            }

            /**
             * 更新进度
             */
            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                currentLength = currentOffset;
                // Guards the division below, because long division by zero would throw
                // ArithmeticException.
                if (0 != totalLength) {
                    // Integer percent, with the multiply done first so small ratios are not
                    // truncated to 0 early: 512 of 2048 bytes gives 51200 / 2048 = 25.
                    int progres = (int) ((currentOffset * 100) / totalLength);
                    sendCall(progres);
                }
                String readableCurrentOffset = humanReadableBytes(currentOffset, true);
                String progressStatus = readableCurrentOffset + "/" + readableTotalLength;
                LogUtils.dNormal(progressStatus + "(" + taskSpeed.speed() + ")");
            }

            /**
             * 下载完成或者中断完成
             */
            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                // Success is judged by bytes rather than by cause: the file is installed only when
                // the last progress offset equals a non-zero total.
                if (currentLength == totalLength && 0 != totalLength) {
                    LogUtils.dNormal("currentLength" + currentLength + "totalLength" + totalLength);
                    installNormal(new File(DownloadUtils.DOWNLOADPATH + appName), DownLoadAPKService.this);
                } else {
                    // The value -1 tells EventProgress subscribers that the download did not
                    // finish.
                    sendCall(-1);
                    LogUtils.dNormal("断了");
                }
            }

            @Override
            public void taskStart(@NonNull DownloadTask task) {

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {

            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

            }
        });
    }

    /**
     * Formats a byte count in SI units (base 1000: k, M, G) or binary units (base 1024: Ki, Mi).
     * exp is the largest power of unit not above bytes. For example, 1,500,000 with si gives exp
     * 2, prefix "M" and "1.5 MB", while 2048 without si gives exp 1, "Ki" and "2.0 KiB". Values
     * below unit, including negatives, print as plain bytes such as "999 B".
     */
    public static String humanReadableBytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale is.
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Posts the value on EventBus's default bus: 0 to 100 for progress, or -1 from taskEnd for an
     * unfinished download.
     */
    public void sendCall(final int progressFraction) {
        EventProgress progress = new EventProgress();
        progress.progressFraction = progressFraction;
        EventBus.getDefault().post(progress);
    }

    /**
     * Resolves both paths canonically, which removes "." and ".." and follows symbolic links, then
     * does a prefix test.
     */
    private static boolean isInsideDownloadDir(File file) {
        try {
            String base = new File(DownloadUtils.DOWNLOADPATH).getCanonicalPath();
            // The trailing separator stops a sibling such as "/dl2/x.apk" from matching a base of
            // "/dl".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the directory.
            return false;
        }
    }

    /**
     * Any exception from exists(), such as a SecurityException, counts as missing.
     */
    public boolean fileIsExists(File strFile) {
        try {
            if (!strFile.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Custom layout shown by the notification built in createNotification.
     */
    RemoteViews contentView;

    /**
     * Builds and posts the initial download notification: a custom view with a title, "0%" and an
     * empty progress bar, attached to a channel on Android O and later.
     */
    private void createNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        contentView = new RemoteViews(getPackageName(), R.layout.notification_update);
        contentView.setTextViewText(R.id.tv_notification_update_title, "正在下载");
        contentView.setTextViewText(R.id.tv_notification_update_percent, "0%");
        contentView.setProgressBar(R.id.pb_notification_update_progress, 100, 0, false);//更新进度条数据

        // From API 26 every notification must name a channel, so one is registered at low
        // importance, which shows without sound; registering an existing channel id again does not
        // create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel downLoadService = new NotificationChannel("downLoadService_Id", "downLoadService", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(downLoadService);
            notification = new Notification.Builder(this, "downLoadService_Id").setCustomContentView(contentView);//设置Notification样式
        } else {
            notification = new Notification.Builder(this);
            notification.setContent(contentView);
        }
        // Of the two setContentTitle calls the later one wins, and the content intent set here is
        // replaced further down once pendingIntent is built.
        notification
                .setSmallIcon(R.mipmap.icon)//设置通知在状态栏显示的图标
                .setTicker("开始下载...")//通知首次显示时，在状态栏的内容
                .setContentTitle("金牌护士")//通知时间显示的标题
                .setContentTitle("下载：%0")
                .setContentIntent(pendingIntent);

        updateIntent = new Intent(this, MainActivity.class);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//MainActivity已在栈顶时不重新创建
        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        notification.setContentIntent(pendingIntent);

        Notification notif = notification.build();
        // Plain assignment replaces every flag the builder set with just lights and auto-cancel.
        notif.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;//设置可以清除通知，使用通知管理者，设置通知的id
        notificationManager.notify(notification_id, notif);
    }

    /**
     * Always returns true, so Handler does not also call its own handleMessage.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case DOWN_ERROR:
                notification.setContentTitle("金牌康护")
                        .setContentTitle("金牌康护\", \"下载失败")
                        .setContentIntent(pendingIntent);
                break;
            case DOWN_OK:  //下载完成，点击安装
                // With read-storage permission the finished notification becomes a tap-to-install
                // entry; without it, installation is handed to an EventUpdate subscriber.
                if (isHasReadStorage()) {
                    // getFileIntent picks a content Uri or a file Uri for result, depending on the
                    // API level.
                    pendingIntent = PendingIntent.getActivity(this, 0, getFileIntent(result, getApplicationContext()), 0);
                    notification.setContentTitle("金牌护士").setContentTitle("下载成功，点击安装")
                            .setContentIntent(pendingIntent);
                    Notification notify2 = notification.build();
                    //FLAG_AUTO_CANCEL  该通知能被状态栏的清除按钮给清除掉
                    notify2.flags |= Notification.FLAG_AUTO_CANCEL;
                    // Uses the same id as the progress notification, so this replaces it.
                    notificationManager.notify(notification_id, notify2);
                    stopService(updateIntent);
                } else {
                    EventBus.getDefault().post(new EventUpdate(result));
                    stopService(updateIntent);
                }
                break;
            default:
                stopService(updateIntent);
        }
        return true;
    }

    /**
     * 正常兼容安装包
     *
     * @param apkFile 安装包
     */
    private static void installNormal(File apkFile, Context mContext) {
        // Starts the system installer for apkFile. From Android 7.0 a file Uri may not be passed
        // to another app, so a FileProvider content Uri with a temporary read grant is used
        // instead. The file must lie under a path configured for that provider authority, or
        // getUriForFile throws IllegalArgumentException. NEW_TASK is set in both branches because
        // startActivity from a non-Activity context requires it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.bralaria.cyl.findnurse.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            //Android7.0之前使用uri访问
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        mContext.startActivity(intent);
    }

    /**
     * 跳转到文件所对应的第三方应用
     */
    public static Intent getFileIntent(File file, Context mContext) {
        // Builds, but does not start, the same kind of view intent that installNormal sends; on
        // older versions the MIME type comes from the file extension.
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "com.bralaria.cyl.findnurse.fileprovider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予临时读取权限
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            uri = Uri.fromFile(file);
            String type = getMIMEType(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, type);
        }
        return intent;
    }

    public static String getMIMEType(File file) {
        String name = file.getName();
        String end = name.substring(name.lastIndexOf(".") + 1, name.length());
        return end.equals("apk") ? "application/vnd.android.package-archive" : "*/*";
    }

    /**
     * A runtime check only; it does not request the permission.
     */
    private boolean isHasReadStorage() {
        int hasStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return hasStoragePermission == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Returning null means the service cannot be bound; it runs only as a started service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only delegates; IntentService stops itself once its intent queue is empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
