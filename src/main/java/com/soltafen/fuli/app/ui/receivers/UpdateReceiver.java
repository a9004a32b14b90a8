/*
 * Builds a view intent for a downloaded APK file and starts the system package installer with it.
 */
package com.soltafen.fuli.app.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 更新包下载完成后打开系统安装界面
 */
public class UpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

	}

	void onDownloadComplete(String file, Context context) {
		File apk = new File(file);
		Intent install = new Intent(Intent.ACTION_VIEW);
		// The new-task flag lets the intent start from a context that is not an activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		// From Android 7.0 a file URI cannot be passed to another app, so the file is shared
		// through the FileProvider authority "<package>.fileprovider" with a read grant for the
		// installer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(install);
	}
}
