/*
 * Turns cursor callbacks into TouchEvents posted on the controller's event bus, keeping one
 * TouchEvent per cursor id in events from add to remove. cursorAdded finds the target window's
 * port and converts the position to a pixel point and world coordinates. An update moves the
 * stored event, marks it type 2 and posts it again. Removal posts it with type 3 and forgets it.
 */
package app.export;

import de.telnetec.Application;
import de.telnetec.api.TouchEvent;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashMap;

public final class CursorEventHandler 
implements app.export.CursorListener {
	private HashMap events;
	private static Logger logger = Logger.getLogger();
	
	public CursorEventHandler() {
		this.events = new HashMap();
	}

	@Override
	public final void cursorAdded(Cursor cursor) {
		Application app = Application.getInstance();
		float x = cursor.getX();
		float y = cursor.getY();
		DocumentWindow window = null;
		Port port = null;
		Vec pos = null;
		Point point = null;
		// With tuioFrontmost, the active window is used and the coordinates are multiplied by its
		// port's size, e.g. x 0.5 on a port 800 wide gives pixel 400.
		if (Application.tuioFrontmost) {
			window = app.getActiveWindow();
			port = window.getPort();
			float w = port.getWidth();
			float h = port.getHeight();
			x *= w;
			y *= h;
			point = new Point((int)x, (int)y);
			pos = new Vec();
			port.pointToWorld(point, pos);
		}
		else {
			// Otherwise the first window whose port rectangle on screen contains the point is
			// used, and the point is made relative to that port, e.g. x 500 with the port at 100
			// gives 400. window is reset on each miss, so it stays null when none matches.
			Collection wnds = app.getWindows();
			for (Object obj : wnds) {
				window = (DocumentWindow)obj;
				port = window.getPort();
				Point ppos = port.getLocationOnScreen();
				Dimension psize = port.getSize();
				Rectangle r = new Rectangle(ppos, psize);
				if (r.contains(x, y)) {
					pos = new Vec();
					point = new Point((int)(x - ppos.getX()), (int)(y - ppos.getY()));
					port.pointToWorld(point, pos);
					break;
				}
				else {
					window = null;
				}
			}
		}
		// A touch outside every window creates no event and is not tracked, so later updates and
		// removal for that id are ignored.
		if (window != null) {
			// The id is boxed to a Long key. The long ids in cursorUpdated and cursorRemoved box
			// the same way, so lookups match.
			Long id = cursor.getId();
			TouchEvent event = new TouchEvent(port, pos, point, cursor.getId(), port.context.getTimestamp(), window, 1);
			events.put(id, event);
			CindyController.eventBus.post(PooledElementEvent.obtain(event));
		}
	}
	
	@Override
	public final void cursorUpdated(Cursor cursor) {
		long id = cursor.getId();
		TouchEvent prevEvent = (TouchEvent)events.get(id);
		if (prevEvent != null) {
			float x = cursor.getX();
			float y = cursor.getY();
			Vec pos;
			Point point;
			if (Application.tuioFrontmost) {
				Port port = prevEvent.getPort();
				float w = port.getWidth();
				float h = port.getHeight();
				x *= w;
				y *= h;
				point = new Point((int)x, (int)y);
				pos = new Vec(); 
				port.pointToWorld(point, pos);
			}
			else {
				Port port = prevEvent.getPort();
				Point ppos = port.getLocationOnScreen();				
				pos = new Vec();
				point = new Point((int)(x - ppos.getX()), (int)(y - ppos.getY()));
				port.pointToWorld(point, pos);
			}
			// The stored TouchEvent itself is changed and posted again. Type 2 marks an update, as
			// type 1 marked the addition.
			prevEvent.setVector(pos);
			prevEvent.setPoint(point);
			prevEvent.setId(cursor.getId());
			prevEvent.setType(2);	
			CindyController.eventBus.post(PooledElementEvent.obtain(prevEvent));
		}
	}
	
	@Override
	public final void cursorRemoved(Cursor cursor) {
		long id = cursor.getId();
		TouchEvent prevEvent = (TouchEvent)events.get(id);
		if (prevEvent != null) {
			prevEvent.setId(cursor.getId());
			prevEvent.setType(3);
			CindyController.eventBus
					.post(PooledElementEvent.obtain(prevEvent));
			// The removal event is posted before the entry is dropped from events.
			events.remove(cursor.getId());
		}
	}
}
