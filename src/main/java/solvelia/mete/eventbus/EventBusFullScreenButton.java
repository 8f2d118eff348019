package solvelia.mete.eventbus;

import android.widget.VideoView;

/**
 * There is no constructor, and the fields are package-private, so only eventbus package code can
 * fill them.
 */
public class EventBusFullScreenButton {

	String label;
	VideoView videoView;

	public String getLabel() {
		return label;
	}

	public VideoView getVideoView() {
		return videoView;
	}

}
