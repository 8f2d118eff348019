/*
 * EventBus event object exposing a video URL and its VideoView through getters.
 */
package solvelia.mete.eventbus;

import android.widget.VideoView;

public class EventBusFullScreenButton {

	String url;
	VideoView videoView;

	public String getUrl() {
		return url;
	}

	public VideoView getVideoView() {
		return videoView;
	}

}
