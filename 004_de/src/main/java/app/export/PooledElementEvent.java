/*
 * Wraps a TouchEvent in a pooled action. obtain takes an instance from the shared pool and
 * attaches the event, dispatch forwards it to the event's handler, and recycle returns the
 * instance to the pool.
 */
package app.export;

import de.telnetec.api.TouchEvent;

public final class PooledElementEvent extends PooledAction {
	
	private static ObjectPool pool = new ObjectPool(
			new PooledElementEventFactory(), 50, 200);
	
	private TouchEvent element;
	
	@Override
	public final void recycle() {
		pool.release(this);
	}
	
	@Override
	public final void dispatch() {
		// Type 1 calls cursorAdded, type 3 calls cursorUpdated, and every other type calls
		// cursorRemoved.
		switch (element.getType()) {
		case 1: {
            element.getHandler().cursorAdded(element);
            break;
        }
		case 3: {
            element.getHandler().cursorUpdated(element);
            break;
        }
		default: 
            element.getHandler().cursorRemoved(element);
            break;
        }
	}
	
	public static Poolable obtain(TouchEvent e) {
        PooledElementEvent event = (PooledElementEvent)pool.acquire();
        event.element = e;
        return event;
    }

}
