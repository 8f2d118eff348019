/*
 * EventBus event with no data; its type alone is the message.
 */
package solvelia.mete.eventbus;

public class EventBusTabLayoutReselected {

	public EventBusTabLayoutReselected() {
	}
}
