/*
 * Downloads an update file into the app's temp directory on the IntentService worker thread.
 * Meanwhile a main-thread Handler refreshes an ongoing progress notification every 100 ms. On
 * success it broadcasts the saved path to UpdateReceiver_. onCreate builds the notification but
 * needs notificationManager to be set already, which UpdateService_ does before calling it. The
 * download loop writes contentLength and downloadedBytes, and the progress runnable reads them.
 */
package com.soltafen.fuli.app.ui.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.appsys.StoragePaths;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.ui.receivers.UpdateReceiver_;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends IntentService {
	private int contentLength;
	private int downloadedBytes;
	NotificationManager notificationManager;

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 通知栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android O and later require a channel, and low importance keeps the progress
			// notification silent.
			NotificationChannel notificationChannel = new NotificationChannel("UpdateNotificationChannelId", "系统更新", NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(notificationChannel);
			notificationBuilder = new Notification.Builder(this, "UpdateNotificationChannelId");
		} else {
			notificationBuilder = new Notification.Builder(this);
		}
		notificationBuilder.setSmallIcon(R.mipmap.icon)
				.setContentTitle(getString(R.string.appName))
				.setContentText(getString(R.string.downloading))
				.setOngoing(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the 100 ms repost loop; without this the runnable keeps rescheduling itself after
		// the service ends.
		if (handler != null && progressUpdater != null) {
			handler.removeCallbacks(progressUpdater);
		}
	}

	void downloadFile(String downloadUrl) {
		File tmpPath = new File(StoragePaths.tempDir);
		if (!tmpPath.exists()) {
			tmpPath.mkdirs();
		}
		// The local name comes from the URL. Any earlier file with that name is deleted so the
		// download starts from an empty file.
		File downloadFile = new File(StoragePaths.tempDir + File.separator + AppUtils.getFileName(downloadUrl));
		if (downloadFile.exists()) {
			downloadFile.delete();
		}
		notificationBuilder.setProgress(100, 0, false);

		InputStream input = null;
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(downloadFile);
			URL url = new URL(downloadUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(3000);
			input = connection.getInputStream();
			// Only a 200 response is written and broadcast; any other status leaves the empty file
			// and sends nothing.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength returns -1 when the server sends no length, and the progress
				// runnable then shows 0%.
				contentLength = connection.getContentLength();
				// Starts the self-rescheduling progress loop on the Handler's thread while this
				// worker thread keeps reading.
				handler.post(progressUpdater);
				byte[] data = new byte[2048];
				int len;
				while ((len = input.read(data)) != -1) {
					output.write(data, 0, len);
					downloadedBytes += len;
				}
				// The explicit component sends the broadcast straight to UpdateReceiver_, whose
				// onReceive matches this action and reads the "File" extra.
				Intent intent = new Intent("com.soltafen.fuli.app.downloadcomplete");
				intent.setComponent(new ComponentName(this, UpdateReceiver_.class));
				intent.putExtra("File", downloadFile.getPath());
				sendBroadcast(intent);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			// Notification id 0 is the one the progress runnable posts, so it is cancelled whether
			// the download succeeds or fails.
			notificationManager.cancel(0);
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

	/**
	 * The Handler is created during construction, so it is bound to the main thread's looper, not
	 * the IntentService worker.
	 */
	private Handler handler = new Handler();
	/**
	 * Example: with contentLength 5,000,000 and downloadedBytes 2,500,000, the product 2,500,000 ×
	 * 100 is 250,000,000, and dividing by 5,000,000 gives 50%. Each run re-posts itself 100 ms
	 * later until onDestroy removes it.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			// long arithmetic keeps large downloads from overflowing; unknown length shows 0
			notificationBuilder.setProgress(100, contentLength > 0 ? (int) (downloadedBytes * 100L / contentLength) : 0, false);
			// Before Jelly Bean the builder offers only getNotification to produce the
			// Notification.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notificationManager.notify(0, notificationBuilder.build());
			} else {
				notificationManager.notify(0, notificationBuilder.getNotification());
			}
			handler.postDelayed(progressUpdater, 100);
		}
	};
	private Notification.Builder notificationBuilder;
}
