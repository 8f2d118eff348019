/*
 * At startup, enables vector drawables from resources for AppCompat and installs a global Picasso
 * instance whose OkHttp downloader is given a disk cache limit of Integer.MAX_VALUE bytes.
 */
package solvelia.mete;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class SolveliaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		Picasso.Builder builder = new Picasso.Builder(this);
		OkHttpDownloader okHttpDownloader =
				new OkHttpDownloader(this, Integer.MAX_VALUE);
		builder.downloader(okHttpDownloader);
		Picasso built = builder.build();
		// Picasso throws IllegalStateException if a singleton already exists, so this must run
		// before any other code obtains Picasso.
		Picasso.setSingletonInstance(built);
	}
}
