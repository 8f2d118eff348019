/*
 * EventBus event carrying one refreshing flag, fixed at construction.
 */
package solvelia.mete.eventbus;

public class EventBusRefreshing {

	boolean refreshing;

	public EventBusRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public boolean getRefreshing() {
		return refreshing;
	}
}
