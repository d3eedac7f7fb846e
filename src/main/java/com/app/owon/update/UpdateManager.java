/*
 * Checks a server XML manifest for a newer app or file version, reports each outcome to the
 * caller's Handler as a numeric what-code, and can download and install an APK. The check methods
 * fetch the manifest through PortalClient and keep the bytes in xmlStream. handleUpdateInfo then
 * parses them into updateInfo and compares the manifest version with the caller's.
 * showUpdateDialog leads to showDownloadDialog, which starts DownloadThread; that thread writes
 * into downloadDir and posts progress and completion to uiHandler, which calls installApk. An APK
 * check must have filled updateInfo before a download starts, because DownloadThread and
 * installApk read its name and url keys.
 */
package com.app.owon.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.app.CVMOREHOME.R;
import com.app.owon.dialog.ToastUtil2;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import owon.sdk.http.PortalClient;

public class UpdateManager {
	/**
	 * Private codes handled only by uiHandler; the codes sent to callbackHandler are literal
	 * numbers in the methods below.
	 */
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_DOWNLOAD_DONE = 2;
	private static final int MSG_LOGIN_PROMPT = 19;
	private static final int MSG_CHECK_SOURCE = 11;
	private static final int MSG_CHECK_RESULT = 12;
	private static final String TAG = "UpdateManager";

	private Context context;

	private Dialog dialog;

	private ProgressBar progressBar;

	/**
	 * Percent from 0 to 100, written by DownloadThread or updateProgress and read by uiHandler
	 * when MSG_PROGRESS arrives.
	 */
	private int progress;

	/**
	 * Set by DownloadThread before it calls resolveApkFile; installApk relies on the same value to
	 * find the finished file.
	 */
	private String downloadDir;

	/**
	 * Set by the download dialog's cancel button. DownloadThread tests it after each buffer write
	 * and leaves the loop, so a cancelled download keeps a partial file and never sends
	 * MSG_DOWNLOAD_DONE.
	 */
	private boolean cancelled = false;
	
	/**
	 * Manifest bytes from the last 200 response; handleUpdateInfo returns false while this is
	 * still null.
	 */
	private InputStream xmlStream;

    /**
     * Compared with a fixed address in uiHandler; with the empty initial value, MSG_CHECK_RESULT
     * forwards 11050 and MSG_LOGIN_PROMPT forwards 1104.
     */
    private String versionUrl = "";

	/**
	 * Holds the last parsed manifest and is replaced on each handleUpdateInfo call; the download
	 * and install steps read it later.
	 */
	HashMap<String, String> updateInfo;
	
	private Handler callbackHandler;
	
	/**
	 * Built without a Looper argument, so it binds to the constructing thread's Looper, and
	 * messages posted from DownloadThread run there, where progressBar is updated and the install
	 * activity is started.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				progressBar.setProgress(progress);
				break;
			case MSG_DOWNLOAD_DONE:
				installApk();
				break;
            case MSG_CHECK_SOURCE:
                versionUrl.equals("https://update.example:443/download/app/android/phone/version.xml");
				break;
            case MSG_CHECK_RESULT:
                // 1102 and 11050 are the same codes the two check methods send when no update is
                // found.
                if (versionUrl.equals("https://update.example:443/download/app/android/phone/version.xml")) {
                    callbackHandler.sendEmptyMessage(1102);
				} else {
                    callbackHandler.sendEmptyMessage(11050);
				}
                break;
            case MSG_LOGIN_PROMPT:
                // 1101 and 1104 are the failure codes of the two check methods; on a match a toast
                // is also shown first.
                if (versionUrl.equals("https://update.example:443/download/app/android/phone/version.xml")) {
                    ToastUtil2.showToast(context, R.string.auto_login_msg1);
                    callbackHandler.sendEmptyMessage(1101);
				} else {
                    callbackHandler.sendEmptyMessage(1104);
				}
				break;
			default:
				break;
			}
		}
	};

	private int sessionId = 0;
	
	public UpdateManager(Context context, Handler handler) {
		this.context = context;
		callbackHandler = handler;
	}

	/**
	 * Fetches the manifest asynchronously. On a newer version, handleUpdateInfo first sends 1106
	 * carrying name and url, and then 1100 follows. An equal or older version, a bad manifest or a
	 * non-200 status gives 1102, and a network failure gives 1101.
	 */
	public void checkForUpdate(final String url, final int currentVersion) {
		PortalClient.initAndGet(context, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {	
				// Other success statuses, such as 204, also end in 1102.
				if (200 == statusCode) {
					xmlStream = new ByteArrayInputStream(responseBody);

					if (handleUpdateInfo(true, currentVersion)) {
						callbackHandler.sendEmptyMessage(1100);
					} else {
						callbackHandler.sendEmptyMessage(1102);
					}				
				} else {
					callbackHandler.sendEmptyMessage(1102);			
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				callbackHandler.sendEmptyMessage(1101);
			}
		});
	}

	/**
	 * Same flow for the file manifest. A newer version sends 11107 with the file fields and then
	 * 1103, no update or a non-200 status gives 11050, and a network failure gives 1104.
	 */
	public void checkForUpdateWithFiles(final String url, final int currentVersion) {
		PortalClient.initAndGet(context, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (200 == statusCode) {
					xmlStream = new ByteArrayInputStream(responseBody);

					if (handleUpdateInfo(false, currentVersion)) {
						callbackHandler.sendEmptyMessage(1103);
					} else {
						callbackHandler.sendEmptyMessage(11050);
					}
				} else {
					callbackHandler.sendEmptyMessage(11050);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				callbackHandler.sendEmptyMessage(1104);
			}

		});
	}

    /**
     * Copies the text of known tags found anywhere in the document into a map keyed by tag name.
     * Unknown tags are skipped, and a repeated tag overwrites the earlier value. Any parse error
     * clears the map, so the result is empty but never null. A known tag that holds child elements
     * makes nextText throw, which empties the map too.
     */
    public HashMap<String, String> parseUpdateXml(InputStream inStream) {
        HashMap<String, String> updateInfo = new HashMap<String, String>();
        String NODE_NAME = "name";
        String NODE_VERSION = "version";
        String NODE_URL = "url";
        String NODE_FILES_X3 = "filex3";
        String NODE_FILES_ZB = "filezb";
        String NODE_URL_X3 = "urlx3";
        String NODE_URL_ZB = "urlzb";
        String NODE_VERIFY_X3 = "verifyx3";
        String NODE_VERIFY_ZB = "verifyzb";

        try {
            XmlPullParser parser = Xml.newPullParser();
            // The encoding given here is used to decode the bytes.
            parser.setInput(inStream, "utf-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // nextText() moves the parser past the element, so it is read once per tag
                        if (NODE_VERSION.equals(parser.getName())) {
                            String text = parser.nextText();
                            Log.e(TAG, "pullXml::version::" + text);
                            updateInfo.put("version", text);
                        } else if (NODE_NAME.equals(parser.getName())) {
                            String text = parser.nextText();
                            Log.e(TAG, "pullXml::NAME::" + text);
                            updateInfo.put("name", text);
                        } else if (NODE_URL.equals(parser.getName())) {
                            String text = parser.nextText();
                            Log.e(TAG, "pullXml::URL::" + text);
                            updateInfo.put("url", text);
                        } else if (NODE_FILES_X3.equals(parser.getName())) {
                            String text = parser.nextText();
                            Log.e(TAG, "pullXml::URL::" + text);
                            updateInfo.put("filex3", text);
                        } else if (NODE_FILES_ZB.equals(parser.getName())) {
                            String text = parser.nextText();
                            Log.e(TAG, "pullXml::URL::" + text);
                            updateInfo.put("filezb", text);
                        } else if (NODE_URL_X3.equals(parser.getName())) {
                            String text = parser.nextText();
                            Log.e(TAG, "pullXml::URL::" + text);
                            updateInfo.put("urlx3", text);
                        } else if (NODE_URL_ZB.equals(parser.getName())) {
                            String text = parser.nextText();
                            Log.e(TAG, "pullXml::URL::" + text);
                            updateInfo.put("urlzb", text);
                        } else if (NODE_VERIFY_X3.equals(parser.getName())) {
                            String text = parser.nextText();
                            Log.e(TAG, "pullXml::URL::" + text);
                            updateInfo.put("verifyx3", text);
                        } else if ("filex3size".equals(parser.getName()) || "filezbsize".equals(parser.getName())) {
                            String name = parser.getName();
                            updateInfo.put(name, parser.nextText());
                        } else if (NODE_VERIFY_ZB.equals(parser.getName())) {
                            String text = parser.nextText();
                            Log.e(TAG, "pullXml::URL::" + text);
                            updateInfo.put("verifyzb", text);
                        }
                        break;
                }
                // nextText leaves the parser on the element's END_TAG, so next() moves on to the
                // following event without skipping any tag.
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateInfo.clear();
        }
        return updateInfo;
    }

    /**
     * Parses xmlStream and, when the manifest version is greater than version, sends a data
     * message to callbackHandler before returning true. For example, manifest version 12 against
     * installed 11 sends 1106 or 11107, while 11 against 11 returns false and sends nothing.
     */
    private boolean handleUpdateInfo(boolean isApk, int version) {
	    if (xmlStream == null) {
	        return false;
        }

        try {
            // Parsing reads the stream to its end, so a second call on the same xmlStream sees an
            // empty map and returns false.
            updateInfo = parseUpdateXml(xmlStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (updateInfo != null){
			int versionCode;
			try {
				// A missing version tag gives null here, and Integer.valueOf then throws
				// NumberFormatException, so an empty map from a parse error also returns false.
				versionCode = Integer.valueOf(updateInfo.get("version"));
			} catch (NumberFormatException e) {
				return false;
			}
			if (versionCode > version) {
				Message msg = new Message();
				Bundle data = new Bundle();

				if (isApk) {
				    // apk
					String name = updateInfo.get("name");
					String urlApk = updateInfo.get("url");
					data.putString("name", name);
					data.putString("url", urlApk);
					// Either string in the bundle is null when its tag was absent from the
					// manifest.
					msg.what = 1106;
					msg.setData(data);
					callbackHandler.sendMessage(msg);
				} else {
					String fileX3 = updateInfo.get("filex3");
					String fileZB = updateInfo.get("filezb");
					int fileX3Size;
					int fileZBSize;
					// Both size tags must be integers; otherwise the method returns false and
					// sends nothing, even though the version is newer.
					try {
						fileX3Size = Integer.valueOf(updateInfo.get("filex3size"));
						fileZBSize = Integer.valueOf(updateInfo.get("filezbsize"));
					} catch (NumberFormatException e) {
						return false;
					}
					String urlX3 = updateInfo.get("urlx3");
					String urlZB = updateInfo.get("urlzb");
					String urlVerifyX3 = updateInfo.get("verifyx3");
					String urlVerifyZB = updateInfo.get("verifyzb");
					data.putInt("version", versionCode);
					data.putInt("filex3size", fileX3Size);
					data.putInt("filezbsize", fileZBSize);
					data.putString("filex3", fileX3);
					data.putString("filezb", fileZB);
					data.putString("urlx3", urlX3);
					data.putString("urlzb", urlZB);
					data.putString("verifyx3", urlVerifyX3);
					data.putString("verifyzb", urlVerifyZB);
					msg.what = 11107;
					msg.setData(data);
					callbackHandler.sendMessage(msg);
				}
				
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public String getVersionName(Context context) {
		String name = "";
		try {
			name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Shows a non-cancelable prompt whose update button starts the download with the name and url
	 * from an earlier successful APK check.
	 */
	public void showUpdateDialog(final String updateName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.about_updateto);
		builder.setCancelable(false);
		builder.setMessage(updateName);
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						showDownloadDialog();
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * The confirm button only sends 1108; any download after that is left to the receiver of that
	 * message.
	 */
	public void showUpdateConfirm(final String updateVer, final String updateDate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.about_updateto);
		builder.setCancelable(false);
		builder.setMessage(updateVer + "\n" + updateDate);
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					    dialog.dismiss();
						callbackHandler.sendEmptyMessage(1108);
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog updateDialog = builder.create();
		updateDialog.show();
	}

    /**
     * Clears cancelled before starting the thread so that a cancel from an earlier download does
     * not stop this one. progressBar and dialog are shared fields, so this replaces any dialog
     * opened by showProgressDialog.
     */
    private void showDownloadDialog() {
        cancelled = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_updating);
        builder.setCancelable(false);

        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.update_progress);

        builder.setView(v);
        builder.setNegativeButton(R.string.soft_update_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelled = true;
                    }
                });
        dialog = builder.create();
        dialog.show();

        startDownloadThread();
    }

    /**
     * Opens a progress dialog with no buttons and starts no thread. Its bar moves only through
     * updateProgress, and it closes only through dismissDialog.
     */
    public void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_x3download);
        builder.setCancelable(false);

        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.update_progress);

        builder.setView(v);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Dismisses the most recent dialog from showDownloadDialog or showProgressDialog, and does
     * nothing if neither has run.
     */
    public void dismissDialog() {
        if (dialog == null) {
            return;
        }

        dialog.dismiss();
    }

	private void startDownloadThread() {
		Thread downloadThread = new DownloadThread();
		downloadThread.start();
	}

	/**
	 * Copies the manifest url into downloadDir under the manifest name in 1 KB reads. If external
	 * storage is not mounted, nothing is downloaded. Exceptions are only logged, and the dialog is
	 * dismissed in every case that reaches the end of run.
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream ins = null;
			FileOutputStream fos = null;
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// The folder is named "download" under the external storage root.
					downloadDir = sdpath + "download";

					URL url = new URL(updateInfo.get("url"));
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					ins = conn.getInputStream();

					File file = new File(downloadDir);
					if (!file.exists()) {
						// mkdir creates only this last directory level.
						file.mkdir();
					}
					// A manifest name that would land outside downloadDir makes resolveApkFile
					// throw IOException; the catch below handles it, and nothing is written.
					File apkFile = resolveApkFile(updateInfo.get("name"));
					fos = new FileOutputStream(apkFile);

					int count = 0;
					byte[] buffer = new byte[1024];
					do {
						int numread = ins.read(buffer);
						if (numread > 0) {
							count += numread;
						}
						// getContentLength returns -1 when the size is unknown, and progress then
						// keeps its previous value. For example, 512000 of 1024000 bytes gives 50.
						if (length > 0) {
							progress = (int) (((float) count / length) * 100);
						}
						uiHandler.sendEmptyMessage(MSG_PROGRESS);
						// read returns -1 at the end of the stream, and that is the only path that
						// sends MSG_DOWNLOAD_DONE and so triggers installApk.
						if (numread <= 0) {
							uiHandler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
							break;
						}
						fos.write(buffer, 0, numread);
					} while (!cancelled);
					fos.close();
					ins.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// On the normal path the streams are already closed, and a second close has no
				// effect under the Closeable contract.
				closeQuietly(fos);
				closeQuietly(ins);
				if (conn != null) {
					conn.disconnect();
				}
			}
			dialog.dismiss();
		}
	}

    /**
     * Canonicalizes both paths and requires the target to lie strictly inside the folder. For
     * example, "app.apk" passes, while "../x.apk" resolves outside the folder and throws. An empty
     * name resolves to the folder itself and throws too, because the base path plus separator is
     * not its prefix. The returned File is the non-canonical downloadDir/name.
     */
    private File resolveApkFile(String name) throws IOException {
        File base = new File(downloadDir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return new File(downloadDir, name);
    }

    /**
     * Reached through MSG_DOWNLOAD_DONE after DownloadThread has set downloadDir; it returns
     * silently if the name is rejected or the file is missing.
     */
    private void installApk() {
        File apkFile;
        try {
            apkFile = resolveApkFile(updateInfo.get("name"));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
	    if (!apkFile.exists()) {
	        return;
        }

        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(context, "com.app.CVMOREHOME.fileProvider", apkFile);
            i.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
            // NEW_TASK is needed when context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(i);
	}

    /**
     * Feeds the dialog from showProgressDialog. For example, 300 of 1200 gives 25. It posts to
     * uiHandler, so it can be called from a worker thread.
     */
    public void updateProgress(int current, int total) {
        progress = (int) (((float) current / total) * 100);
        uiHandler.sendEmptyMessage(MSG_PROGRESS);
    }

    /**
     * Skips null and logs an IOException from close without rethrowing it.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release() {
    }
}
