/*
 * Asks whether to fetch a missing data package, then downloads it on a background thread while a
 * progress dialog shows the percentage. Back on the handler's thread it either hands the file to
 * ExtractAnt or sends the Launcher a failure message. Call setDownloadAttr before askDownloadData,
 * because startDownload reads the name and file that it stored. updateSystem also uses the static
 * download and createProgressDialog for its APK downloads.
 */
package common.launcher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.telvavo.launcher_learn_tv.Launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app's data package from the file server, with its progress, into the folder where
 * ExtractAnt looks for it, and hands it to that ExtractAnt to unpack.
 */
public class DownloadAppData {

	private Context mContext;
	private ExtractAnt mExtractAnt;
	private String mAppName;
	private String mZipFile;
	/**
	 * The handler is bound to the thread that builds this object, and posts from the download
	 * thread run there; the dialogs need that thread to be the main one.
	 */
	private Handler mHandler = new Handler();

	public DownloadAppData(Context context, ExtractAnt extractAnt) {
		mContext = context;
		mExtractAnt = extractAnt;
	}

	/** True when the data folder exists under the storage root that ExtractAnt unpacks into. */
	public boolean checkAppDataIsExist(String sdpath) {
		return new File(ExtractAnt.INTERNAL_STORAGE, sdpath).exists();
	}

	public void setDownloadAttr(String app_name, String zip_file) {
		mAppName = app_name;
		mZipFile = zip_file;
	}

	public void askDownloadData() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setMessage("没有找到应用数据，是否下载数据包？");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
			}
		});
		builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	private void startDownload() {
		// The values are copied into finals, so the thread keeps this request's values even if
		// setDownloadAttr is called again meanwhile.
		final String appName = mAppName;
		final String zipFile = mZipFile;
		final String url = String.format(DefaultIntent.APP_WXSERVER_URL,
				DefaultIntent.APP_WXSERVER_DATA_PATH + "/" + zipFile);
		// The file goes under the same storage root that checkAppDataIsExist looks in, inside the
		// download folder.
		final File dest = new File(ExtractAnt.INTERNAL_STORAGE + DefaultIntent.DOWNLOAD_PATH, zipFile);
		final ProgressDialog progress = createProgressDialog(mContext, appName);
		new Thread() {
			public void run() {
				final boolean ok = download(url, dest, progress, mHandler);
				// The dialog and ExtractAnt calls are posted back to the handler's thread and are
				// not made from the download thread.
				mHandler.post(new Runnable() {
					public void run() {
						progress.dismiss();
						// On failure the Launcher's handler gets message 3, the same message
						// updateSystem sends when an APK download fails.
						if (ok) {
							mExtractAnt.checkAppZipIsExist(appName, zipFile);
							mExtractAnt.startExtractAnt();
						} else {
							((Launcher) mContext).mHandler.sendEmptyMessage(3);
						}
					}
				});
			}
		}.start();
	}

	static ProgressDialog createProgressDialog(Context context, String title) {
		ProgressDialog progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle(title);
		progress.setMessage("  正在下载      ");
		progress.setMax(100);
		// The dialog cannot be cancelled, so it stays up until the result runnable dismisses it.
		progress.setCancelable(false);
		progress.show();
		return progress;
	}

	/**
	 * Downloads url into dest through a .part file, showing the percentage on progress. Returns
	 * false on any failure, and then leaves no file behind.
	 */
	static boolean download(String url, File dest, final ProgressDialog progress, Handler handler) {
		// Data is written first to dest's name plus .part and renamed only when it is complete, so
		// an unfinished download never appears under dest's name.
		File part = new File(dest.getPath() + ".part");
		try {
			dest.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			try {
				// Any status other than 200 counts as failure, and the finally blocks still
				// disconnect and delete the .part file.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return false;
				// This is -1 when the server sends no length; then no progress is posted and a
				// body of any length is accepted.
				long total = conn.getContentLengthLong();
				long done = 0;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						done += count;
						if (total > 0) {
							// For example, 3 MB done of 12 MB gives 25. done times 100 is computed
							// as a long, so large files do not overflow.
							final int percent = (int) (done * 100 / total);
							handler.post(new Runnable() {
								public void run() {
									progress.setProgress(percent);
								}
							});
						}
					}
				} finally {
					in.close();
					out.close();
				}
				// When the length is known, the bytes read must match it, so a body that was cut
				// short fails; a failed renameTo also returns false.
				return (total < 0 || done == total) && part.renameTo(dest);
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return false;
		} finally {
			// This runs on every path. After a successful rename no .part file is left, so it only
			// removes what a failed download left behind.
			part.delete();
		}
	}
}
