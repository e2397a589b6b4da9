/*
 * Downloads an APK named in a start intent into a fixed folder on external storage, shows its
 * progress in a custom notification, and opens the package installer when the download finishes.
 * onStartCommand reads the URL, file name and app name, builds the notification, creates the
 * target file, then hands off to DownLoadFileUtil, whose progress and success callbacks update the
 * notification and stop the service. The isDownLoading flag makes later start requests do nothing
 * until the current download ends. The static helpers share the same folder and ".apk" naming, so
 * getFilePath and deleteDragon point at the file that createFile made.
 */
package com.zenranex.sdk.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.zenranex.sdk.util.ResourceUtils;

import java.io.File;
import java.io.IOException;

public class UpdateService extends Service {
	/**
	 * Set by createFile to the download folder and the target file; they stay null until
	 * createFile runs while storage is mounted.
	 */
	public static File updateDir = null;
	public static File updateFile = null;
	public static final String download_dir = "/ljupdate";

	private PendingIntent mPendingIntent;
	private Notification mNotification;
	private Intent mIntent;
	private NotificationManager mNotificationManager;
	private DownLoadFileUtil downLoadFileUtil;
	private RemoteViews mRemoteViews;

	/**
	 * Set when a download starts and cleared by the success callback on both outcomes; while it is
	 * true, onStartCommand ignores new requests.
	 */
	boolean isDownLoading = false;
	/**
	 * A single notification id is reused, so each progress update replaces the same notification
	 * rather than adding a new one.
	 */
	private static final int NOTIFICATIONID = 0;

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static final String RQuestURL = "url";
	public static final String RQuestFileName = "filename";
	public static final String RQuestAppNAme = "appname";

	private String downURL;
	private String fileName;
	private String appName;

	int titleId;
	int detailId;
	int proId;

	@Override
	public void onCreate() {
		// Layout view ids are looked up by name once here for the progress callback;
		// createNotification resolves them again on its own.
		titleId = ResourceUtils.getResID(this, "lj_download_title", "id");
		detailId = ResourceUtils.getResID(this, "lj_download_detail", "id");
		proId = ResourceUtils.getResID(this, "lj_download_progress", "id");

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart passes no intent, so there is nothing to download.
		if (!isDownLoading && intent != null) {
			System.out.println("download onStartCommand");
			isDownLoading = true;
			downURL = intent.getStringExtra(RQuestURL);
			fileName = intent.getStringExtra(RQuestFileName);
			appName = intent.getStringExtra(RQuestAppNAme);
			// The notification must exist before the listeners are set, because the progress
			// callback writes into mRemoteViews and mNotification.
			createNotification();
			createFile(fileName);
			downLoadFileUtil = new DownLoadFileUtil(downURL, UpdateService.this,
					Environment.getExternalStorageDirectory() + "//ljupdate",
					fileName);
			downLoadFileUtil
					.setListener(new DownLoadFileUtil.DownLoadFileListener() {

						@Override
						public void downLoadLength(int length) {
							// The reported length is shown as a percent out of 100, and only a
							// value above the last stored one repaints the notification. For
							// example, with 40 stored, a new 40 is just logged, while 41 updates
							// the bar and becomes the stored value.
							if (length <= downLoadFileUtil
									.getBeforeDownLength()) {
								System.err.println("返回length：" + length);
							} else {
								mRemoteViews.setTextViewText(titleId, appName);
								mRemoteViews.setTextViewText(detailId, "已下载"
										+ length + "%");
								mRemoteViews.setProgressBar(proId, 100, length,
										false);
								mNotification.contentView = mRemoteViews;
								mNotificationManager.notify(NOTIFICATIONID,
										mNotification);
								downLoadFileUtil
										.setBeforeDownLength(length);
							}
						}
					});
			downLoadFileUtil
					.setSuccessListener(new DownLoadFileUtil.SuccessListener() {

						@Override
						public void onSuccess(boolean success) {
							System.out.println("onSuccess 11 dfcdcdcd");
							if (success) {
								System.out.println("onSuccess 22 dfcdcdcd");
								isDownLoading = false;
								// 点击通知栏安装
								String pathname = getFilePath(fileName);
								System.out.println("pathname---" + pathname);
								Uri uri = Uri.fromFile(new File(pathname));
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setDataAndType(uri,
										"application/vnd.android.package-archive");
								mPendingIntent = PendingIntent.getActivity(
										UpdateService.this, 0, intent, 0);
								mNotification.setLatestEventInfo(
										UpdateService.this, fileName,
										"下载成功，点击安装", mPendingIntent);
								mNotificationManager.notify(NOTIFICATIONID,
										mNotification);
								// The notification is posted and then removed at once, and the
								// installer is opened directly instead of waiting for a tap.
								mNotificationManager.cancel(NOTIFICATIONID);
								startActivity(intent);
								// 停止自己
								stopSelf();
							} else {
								isDownLoading = false;
								stopSelf();
							}
						}
					});
			downLoadFileUtil.startDownLoad();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 检测是否安装sd卡
	 */
	public static boolean checkWritable() {
		// Only the fully mounted state counts, so a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
	}

	/**
	 * Creates the folder and an empty target file when they are missing. If storage is not
	 * mounted, nothing is made and the static fields keep their earlier values; an IOException
	 * from createNewFile is only logged.
	 */
	public static void createFile(String fileName) {
		if (checkWritable()) {
			updateDir = new File(Environment.getExternalStorageDirectory()
					+ "//ljupdate");
			System.out.println("---updateDir--"
					+ Environment.getExternalStorageDirectory() + "//ljupdate");
			// For fileName "game" this is <external storage>/ljupdate/game.apk.
			updateFile = new File(updateDir + "/" + fileName + ".apk");
			System.out.println("-updatefile--" + updateDir + "/" + fileName
					+ ".apk");
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			if (!updateFile.exists()) {
				try {
					updateFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void createNotification() {
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.tickerText = "开始下载";
		mRemoteViews = new RemoteViews(getPackageName(),
				ResourceUtils.getResID(this, "zenranex_notification", "layout"));
		// The bar starts at 0 of 100 with appName as the title, so appName must be read from the
		// intent before this runs.
		mRemoteViews.setTextViewText(ResourceUtils.getResID(this, "lj_download_title", "id"), appName);
		mRemoteViews.setTextViewText(ResourceUtils.getResID(this, "lj_download_detail", "id"), "已下载0%");
		mRemoteViews.setProgressBar(ResourceUtils.getResID(this, "lj_download_progress", "id"), 100, 0, false);
		mNotification.contentView = mRemoteViews;
		// The content intent wraps an empty Intent.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		mNotification.contentIntent = mPendingIntent;
		mNotificationManager.notify(NOTIFICATIONID, mNotification);
	}

	/**
	 * 删除apk文件
	 */

	public static void deleteDragon(String fileName) {
		// Removes <external storage>/ljupdate/<fileName>.apk if it is present; any exception is
		// swallowed, so a failed delete is silent.
		try {
			String filePath = Environment.getExternalStorageDirectory()
					+ download_dir + "/" + fileName + ".apk";
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns a String path, which the success callback turns into the installer Uri.
	 */
	public static String getFilePath(String fileName) {
		return Environment.getExternalStorageDirectory()
				+ download_dir + "/" + fileName + ".apk";
	}

}
