/*
 * Shows a progress dialog on the UI thread, then downloads url through Utils.downloadFile on a
 * background thread. The file goes into solveliaDirectory, named by the title with spaces replaced
 * by underscores, plus the extension. Back on the UI thread, it closes the progress dialog and
 * reports the saved path or a failure.
 */
package solvelia.mete.downloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import solvelia.mete.constant.BobiConstant;
import solvelia.mete.util.Utils;

import java.io.File;

/**
 * Downloads url into the solvelia directory while a progress dialog stays open for the whole
 * transfer.
 */
public class AsyncSaveVideo extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Created in onPreExecute and dismissed in showResult, so showResult relies on onPreExecute
	 * having run first.
	 */
	private ProgressDialog progressDialog;
	private String url;
	private String title;
	private String extension;
	private Activity activity;

	public AsyncSaveVideo(String url, String title, String extension, Activity activity) {
		this.url = url;
		this.title = title;
		this.extension = extension;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Video monte indiriliyor...");
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// For example, title "Komik video" with extension ".mp4" becomes solveliaDirectory +
		// "Komik_video.mp4"; the extension is appended as is, so it must include its dot.
		File file = new File(BobiConstant.solveliaDirectory + title.replaceAll(" ", "_") + extension);
		return Utils.downloadFile(url, file);

	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	protected void showResult(Boolean result) {
		// The progress dialog is closed before either result dialog opens.
		progressDialog.dismiss();
		if (result) {
			// The path is rebuilt with the same replacement as in doInBackground, so it matches
			// the downloaded file.
			showDialog("Kaydetme", "Monte başarıyla kaydedildi! :)\n\nKaydedilen adres:\n" + BobiConstant.solveliaDirectory + title.replaceAll(" ", "_") + extension);
		} else {
			Utils.showDialog("Kaydetme", "Monte kaydetme işlemi başarısız! :(", activity, false);
		}
	}

	private void showDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}
}
