/*
 * EventBus event pairing a video URL with a thumbnail ImageView; both fields are public and also
 * exposed through getters.
 */
package solvelia.mete.eventbus;

import android.widget.ImageView;

public class EventBusVideoPlay {

	public String url;
	public ImageView thumbnail;

	public EventBusVideoPlay(String url, ImageView thumbnail) {
		this.url = url;
		this.thumbnail = thumbnail;
	}

	public String getUrl() {
		return url;
	}

	public ImageView getThumbnail() {
		return thumbnail;
	}
}
