/*
 * Runs Utils.saveBitmap on a background thread under BobiConstant.solveliaDirectory with the name
 * fileName plus ".jpg". Back on the UI thread, it shows a dialog with the saved path, or a failure
 * dialog through Utils.showDialog.
 */
package solvelia.mete.downloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import solvelia.mete.constant.BobiConstant;
import solvelia.mete.util.Utils;

/**
 * Saves the bitmap into the solvelia directory off the main thread and reports the outcome in a
 * dialog.
 */
public class AsyncSaveImage extends AsyncTask<Void, Void, Boolean> {

	private Bitmap bitmap;
	private String fileName;
	private Activity activity;

	public AsyncSaveImage(Bitmap bitmap, String fileName, Activity activity) {
		this.bitmap = bitmap;
		this.fileName = fileName;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// For example, fileName "monte1" is written as solveliaDirectory + "monte1.jpg"; the
		// extension is always appended here.
		return Utils.saveBitmap(BobiConstant.solveliaDirectory, fileName + ".jpg", bitmap);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	protected void showResult(Boolean result) {
		if (result) {
			// The path shown is built the same way as in doInBackground, so it names the file just
			// written.
			showDialog("Kaydetme", "Monte başarıyla kaydedildi! :)\n\nKaydedilen adres:\n" + BobiConstant.solveliaDirectory + fileName + ".jpg");
		} else {
			Utils.showDialog("Kaydetme", "Monte kaydetme işlemi başarısız! :(", activity, false);
		}
	}

	/**
	 * Success dialog with a single OK button; the null listener means the button only dismisses
	 * it.
	 */
	private void showDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}
}
