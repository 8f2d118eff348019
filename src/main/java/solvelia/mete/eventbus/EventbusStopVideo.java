/*
 * EventBus event holding a package-visible stop flag set at construction.
 */
package solvelia.mete.eventbus;

public class EventbusStopVideo {

	public EventbusStopVideo(boolean requestStop) {
		this.stopRequested = requestStop;
	}

	boolean stopRequested;
}
