/*
 * EventBus event carrying a scrollToEnd flag, readable directly or through its getter.
 */
package solvelia.mete.eventbus;

public class EventBusRequestRecycleViewScroll {


	public boolean scrollToEnd;

	public EventBusRequestRecycleViewScroll(boolean scrollToEnd) {
		this.scrollToEnd = scrollToEnd;
	}

	public boolean getScrollToEnd() {
		return scrollToEnd;
	}
}
