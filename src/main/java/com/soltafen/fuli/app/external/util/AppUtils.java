/*
 * Static Android helpers: encrypted SharedPreferences storage, package and version lookups, screen
 * metrics, permission checks, size and cleanup of the StoragePaths.picDir tree, APK hashing, time
 * splitting and server URL rewriting. All four preference methods derive their cipher key the same
 * way: a name shorter than eight characters gets the package string appended, and then its first
 * eight characters go to CryptoUtils2. A value therefore decrypts only when read back under the
 * same name it was saved with. getExternalStorageSize and clearExternalStorage both check the
 * write-storage permission before they touch picDir.
 */
package com.soltafen.fuli.app.external.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.appsys.StoragePaths;
import com.soltafen.fuli.app.external.crypto.CryptoUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
	/**
	 * 60,000 ms per minute, 3,600,000 per hour and 86,400,000 per day, which still fits in an int.
	 */
	public static int ONE_MINUTE_MS = 1000 * 60;
	public static int ONE_HOUR_MS = ONE_MINUTE_MS * 60;
	public static int ONE_DAY_MS = ONE_HOUR_MS * 24;

	/**
	 * Every value goes into the one "qzsp" file under sKey, and commit() writes to disk before
	 * returning; encryption or write failures are only printed, so the caller gets no signal.
	 */
	public static synchronized void saveSecurePref(Context ctx, String sKey, String sValue) {
		String sharePreferenceKey = sKey;
		// Example: key "uid" becomes "uidcom.soltafen.fuli.app" and the base key is "uidcom.s",
		// while a key of eight or more characters uses its own first eight. The check runs outside
		// the try, so a null key throws.
		if (sharePreferenceKey.length() < 8) {
			sharePreferenceKey += "com.soltafen.fuli.app";
		}
		String baseKey = sharePreferenceKey.substring(0, 8);
		try {
			String sEncryptedValue = CryptoUtils2.encrypt(sValue, baseKey);
			SharedPreferences prefs = ctx.getSharedPreferences("qzsp", Context.MODE_PRIVATE);
			prefs.edit().putString(sKey, sEncryptedValue).commit();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Reads from the same "qzsp" file and derives the key exactly as saveSecurePref does; a
	 * missing entry gives "".
	 */
	public static synchronized String getSecurePref(String key, Context ctx) {
		String sValue = "";
		SharedPreferences prefs = ctx.getSharedPreferences("qzsp", Context.MODE_PRIVATE);

		String sharePreferenceKey = key;
		if (sharePreferenceKey.length() < 8) {
			sharePreferenceKey += "com.soltafen.fuli.app";
		}
		String baseKey = sharePreferenceKey.substring(0, 8);
		try {
			String sEncryptedValue = prefs.getString(key, "");
			// Skips decryption when nothing is stored, so an absent key returns "" rather than
			// going through the catch.
			if (TextUtils.isEmpty(sEncryptedValue)) {
				return "";
			}
			sValue = CryptoUtils2.decrypt(sEncryptedValue, baseKey);
		} catch (Exception e) {
			sValue = prefs.getString(key, ""); // fall back to the raw stored value
		}
		return sValue;
	}

	/**
	 * Uses a preferences file named after sFileName that holds one entry whose key is also
	 * sFileName; apply() writes in the background, unlike the commit() in saveSecurePref.
	 */
	public static synchronized void saveSecurePrefFile(Context ctx, String sFileName, String sValue) {
		String sharePreferenceKey = sFileName;
		if (sharePreferenceKey.length() < 8) {
			sharePreferenceKey += "com.soltafen.fuli.app";
		}
		String baseKey = sharePreferenceKey.substring(0, 8);
		try {
			String sEncryptedValue = CryptoUtils2.encrypt(sValue, baseKey);
			SharedPreferences prefs = ctx.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
			prefs.edit().putString(sFileName, sEncryptedValue).apply();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	/**
	 * Reads the single entry written by saveSecurePrefFile; an empty or absent entry returns ""
	 * without decrypting.
	 */
	public static synchronized String getSecurePrefFile(String sFileName, Context ctx) {
		String sValue = "";
		SharedPreferences prefs = ctx.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
		String sharePreferenceKey = sFileName;
		if (sharePreferenceKey.length() < 8) {
			sharePreferenceKey += "com.soltafen.fuli.app";
		}
		String baseKey = sharePreferenceKey.substring(0, 8);
		try {
			String sEncryptedValue = prefs.getString(sFileName, "");
			if (TextUtils.isEmpty(sEncryptedValue)) {
				return "";
			}
			sValue = CryptoUtils2.decrypt(sEncryptedValue, baseKey);
		} catch (Exception e) { // fall back to the raw stored value
			sValue = prefs.getString(sFileName, "");
		}
		return sValue;
	}

	/**
	 * Removes every entry of the named file, so for a file written by saveSecurePrefFile it erases
	 * the stored value; "qzsp" is cleared only when named.
	 */
	public static synchronized void clearPrefs(String sFileName, Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
		try {
			prefs.edit().clear().apply();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Set on the first successful lookup. Failed lookups leave it null, so later calls retry.
	 */
	private static String cachedVersionName = null;

	public static String getVersionName(Context ctx) {
		if (cachedVersionName != null) {
			return cachedVersionName;
		}
		try {
			String appName = ctx.getPackageName();
			PackageInfo info = ctx.getPackageManager().getPackageInfo(appName, 0);
			cachedVersionName = info.versionName;
			return cachedVersionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Returned when the package lookup fails; this value is not cached.
		return "0.0.0";
	}

	public static int getVersionCode(Context ctx) {
		// A null context yields 13, while a failed lookup below yields 1.
		if (ctx == null)
			return 13;
		try {
			String appName = ctx.getPackageName();
			PackageInfo info = ctx.getPackageManager().getPackageInfo(appName, 0);

			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return 1;
	}

	/**
	 * True as soon as any network reported by getAllNetworkInfo is CONNECTED; a null array gives
	 * false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = manager.getAllNetworkInfo();
		if (infos != null) {
			for (int i = 0; i < infos.length; i++) {
				if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensity(Context ctx) {
		return ctx.getResources().getDisplayMetrics().density;
	}

	public static boolean isMobileNumber(String mobiles) {
		// Matches exactly eleven digits 0-9 with nothing else, so "13800000000" passes and
		// "+8613800000000" fails; a null argument throws.
		Pattern pattern = Pattern.compile("^\\d{11}$"); // 验证手机号
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}

	public static final String getOpenId(Context ctx) {
		// "OpenId" has six characters, so its derived key is "OpenIdco".
		return getSecurePrefFile("OpenId", ctx);
	}

	/**
	 * Same value as getScreenWidth, widened to float.
	 */
	public static float getScreenWidthFloat(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static void hideKeyboard(View v, Context ctx) {
		if (v != null && ctx != null) {
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static int dpToPx(Context ctx, float dp) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}

	public static boolean hasPermission(Context ctx, String permissionName) {
		// Before API 23, permissions are granted at install time, so true is returned without a
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.checkSelfPermission(ctx, permissionName) == PackageManager.PERMISSION_GRANTED;
		} else {
			return true;
		}
	}

	public static void requestPermission(Context ctx, String permisionName, int requestCode) {
		// Only an Activity can show the request; any other Context does nothing, and the result
		// arrives in that activity with requestCode.
		if (ctx instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) ctx, new String[] { permisionName }, requestCode);
		}
	}

	/**
	 * Returns the total bytes under picDir, or -1 when permission is missing or the walk throws.
	 */
	public static long getExternalStorageSize(Context ctx) {
		if (hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			try {
				return getDirSize(new File(StoragePaths.picDir));
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return -1;
	}

	public static String getFileName(String filePath) {
		// Example: "/a/b.jpg" gives "b.jpg"; a path without "/" comes back trimmed and whole, and
		// a trailing "/" gives "".
		int split = filePath.trim().lastIndexOf("/");
		return filePath.trim().substring(split + 1);
	}

	public static String formatSize(long size) {
		String suffix = "Byte";

		// Each step divides only while the size is strictly above 1024, with truncation. 1024
		// stays "1024Byte", 1536 gives "1KB", and 3,000,000 goes to 2929 KB, then "2MB".
		if (size > 1024) {
			suffix = "KB";
			size /= 1024;
		}

		if (size > 1024) {
			suffix = "MB";
			size /= 1024;
		}

		if (size > 1024) {
			suffix = "GB";
			size /= 1024;
		}

		if (size > 1024) {
			suffix = "TB";
			size /= 1024;
		}

		return "" + size + suffix;
	}

	public static void clearExternalStorage(Context ctx) {
		// Deletes picDir itself along with its contents; without permission it asks with code
		// 2001, which only works when ctx is an Activity.
		if (hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			try {
				deleteRecursive(new File(StoragePaths.picDir));
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		} else {
			requestPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2001);
		}
	}

	public static void clearCookies(Context context) {
		// On older platforms CookieSyncManager must be created before CookieManager is used.
		// Session cookies are removed first and then all of them, and cookie acceptance stays on.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
	}

	/**
	 * Recursive sum of file lengths. A plain file returns its own length, and an unlistable
	 * directory (null listFiles) contributes 0.
	 */
	private static long getDirSize(File dir) {
		long result = 0;
		if (dir != null) {
			if (!dir.isDirectory()) {
				return dir.length();
			}
			File[] fileList = dir.listFiles();
			if (fileList != null) {
				for (File aFileList : fileList) {
					result += getDirSize(aFileList);
				}
			}
		}
		return result;
	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory; delete results are ignored.
	 */
	private static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null) {
			if (fileOrDirectory.isFile()) {
				fileOrDirectory.delete();
			}
			if (fileOrDirectory.isDirectory()) {
				File[] children = fileOrDirectory.listFiles();
				if (children != null) {
					for (File childFile : children) {
						deleteRecursive(childFile);
					}
				}
				fileOrDirectory.delete();
			}
		}
	}

	public static boolean isPackageInstalled(Context context, String pkgName) {
		PackageInfo pkgInfo = null;

		try {
			// NameNotFoundException means the package is absent, and its stack trace is printed on
			// every miss.
			pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return pkgInfo != null;
	}

	public static boolean isWeChatInstalled(Context ctx) {
		return isPackageInstalled(ctx, "com.tencent.mm");
	}

	/**
	 * Hashes the installed APK file in 1 KB chunks. BigInteger drops leading zero digits, so the
	 * hex can be shorter than 40 characters, and any failure returns "".
	 */
	public static String getApkSha1(Context ctx) {
		String path = ctx.getPackageCodePath();
		MessageDigest sha1 = null;
		String sha1hex = "";
		try {
			sha1 = MessageDigest.getInstance("SHA-1");
			FileInputStream fis = new FileInputStream(new File(path));
			byte[] dataBytes = new byte[1024];

			int nread = 0;
			while ((nread = fis.read(dataBytes)) > 0) {
				sha1.update(dataBytes, 0, nread);
			}
			fis.close();
			byte[] mdbytes = sha1.digest();

			sha1hex = new BigInteger(1, mdbytes).toString(16);
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
		return sha1hex;
	}

	public static long toHours(long totalSeconds) {
		// Example: 3725 s gives 1 hour, with 3725 / 60 % 60 = 2 minutes and 3725 % 60 = 5 seconds.
		return totalSeconds / 60 / 60;
	}

	public static long toMinutesPart(long totalSeconds) {
		return totalSeconds / 60 % 60;
	}

	public static long toSecondsPart(long totalSeconds) {
		return totalSeconds % 60;
	}

	public static String twoDigits(long numberPart) {
		// 5 becomes "05" and 123 stays "123"; digits follow the default locale.
		return String.format(Locale.getDefault(), "%02d", numberPart);
	}

	public static Intent createPickImageIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	public static byte[] readRawResource(Context ctx, int resId) {
		byte[] buffer = null;
		// A null context returns null. Otherwise the buffer is sized from available() and filled
		// by a single read.
		if (ctx != null) {
			InputStream iStream = ctx.getResources().openRawResource(resId);
			try {
				buffer = new byte[iStream.available()];
				iStream.read(buffer);
				iStream.close();
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return buffer;
	}

	public static int proportionalValue(int fullValue, int portionValue, int targetValue) {
		// Multiplies before dividing to keep integer precision: full 200, portion 50 and target
		// 400 give 400 * 50 / 200 = 100. A portion of 0 or less gives 0, and fullValue 0 with a
		// positive portion throws ArithmeticException.
		if (portionValue > 0) {
			return targetValue * portionValue / fullValue;
		}
		return 0;
	}

	private static Byte[] emptyBytesLock = {};

	/**
	 * 服务器地址：设置了系统属性 store.server（如 http://127.0.0.1:8640）时，
	 * 地址的协议、主机和端口换成它；未设置时原样返回。
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("store.server");
		if (TextUtils.isEmpty(server) || url == null) {
			return url;
		}
		Matcher matcher = Pattern.compile("^[a-zA-Z]+://[^/?#]*").matcher(url);
		return matcher.find() ? server + url.substring(matcher.end()) : url;
	}
}
