package solvelia.mete.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Utils {

    /**
     * Releases the player if there is one; a player that was already released is left alone.
     */
    public static void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG into directory, which is made when missing. Returns false when
     * nothing could be written.
     */
    public static boolean saveBitmap(String directory, String fileName, Bitmap bitmap) {
        File file = new File(directory, fileName);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies what url serves into file. On failure the partial file is removed and false returned.
     */
    public static boolean downloadFile(String url, File file) {
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }

    /**
     * A dialog with an OK button; cancelable tells whether back or a touch outside closes it.
     */
    public static void showDialog(String title, String message, Activity activity, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The same dialog, shown from any thread.
     */
    public static void showMessage(final String title, final String message, final Activity activity, final boolean cancelable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(title, message, activity, cancelable);
            }
        });
    }
}
