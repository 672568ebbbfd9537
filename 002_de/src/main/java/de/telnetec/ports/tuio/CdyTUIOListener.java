/*
 * Turns TUIO touch events into queued jobs for the application's windows. When a cursor is added,
 * its normalized position is mapped to a window's view port, either by hit-testing every window
 * against the screen or by using the frontmost window. A TUIOPositionInfo is then stored under the
 * cursor id. Later updates and the removal look that entry up, change it in place under its lock
 * and queue a TUIOCursorJob for it. Object events are only logged.
 */
package de.telnetec.ports.tuio;

import TUIO.TuioCursor;
import TUIO.TuioListener;
import TUIO.TuioObject;
import TUIO.TuioTime;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Collection;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class CdyTUIOListener implements TuioListener {

	private static Logger cat = Logger.getLogger("de.telnetec.ports.tuio");
	
	/**
	 * Cursor id to the position info created when that cursor was added; an entry lives from
	 * addTuioCursor until removeTuioCursor.
	 */
	private HashMap<Integer,TUIOPositionInfo> eventregistry = new HashMap<Integer,TUIOPositionInfo>();

	/**
	 * Object events are only logged; none of them reach the registry or the job queue.
	 */
	public void addTuioObject(TuioObject tobj) {
		cat.debug(tobj);
	}

	public void updateTuioObject(TuioObject tobj) {
		cat.debug(tobj);
	}

	public void removeTuioObject(TuioObject tobj) {
		cat.debug(tobj);
	}

	public void addTuioCursor(TuioCursor tcursor) {
		Application application = Application.getApplication();
		float x = tcursor.getX();
		float y = tcursor.getY();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		System.err.println("screenSize = " + screenSize);

		TUIOPositionInfo position = null;
		ApplicationWindow applicationWindow = null;
		Point p = null;
		Vec pos = null;
		ViewPort port = null;
		
		// With the frontmost setting off, x and y are scaled to the whole screen: on a 1920x1080
		// screen, x=0.5 and y=0.25 give sx=960 and sy=270.
		if (!Application.TUIO_USE_FRONTMOST) {
			double sx = screenSize.getWidth() * x;
			double sy = screenSize.getHeight() * y;
			
			Collection<ApplicationWindow> windowCollection = application.getApplicationWindows();
			
			// pick the first window whose port contains the touch point
			for (ApplicationWindow window:windowCollection) {
				port = window.getPort();
				Point onScreen = port.getLocationOnScreen();
				Dimension dimension = port.getSize();
				Rectangle rectangle = new Rectangle(onScreen, dimension);
				if (rectangle.contains(sx, sy)) {
					pos = new Vec();
					// The screen point is made local to the port: with the port at (100,50) the
					// example gives p=(860,220), which toVec then turns into the position vector
					// pos.
					p = new Point((int)(sx-onScreen.getX()),(int)(sy-onScreen.getY()));
					port.toVec(p, pos);
					applicationWindow = window;
					
					break;
				}
			}
		} else {
			// Here x and y are scaled to the frontmost port's own size instead: on an 800x600
			// port, x=0.5 and y=0.5 give p=(400,300).
			applicationWindow = application.getFrontmostWindow();
			port = applicationWindow.getPort();
			float sx = port.getWidth() * x;
			float sy = port.getHeight() * y;
			p = new Point((int)sx,(int)sy);
			pos = new Vec();
			port.toVec(p, pos);
		}
		
		// A touch outside every window stores nothing, so its later updates and its removal find
		// no entry and are dropped.
		if (applicationWindow != null) {
			int id = tcursor.getCursorID();
			cat.debug("Add " + id);
			// The dispatcher's mode is captured once here, so every later job for this cursor goes
			// to the same mode even if the dispatcher's mode changes.
			position = new TUIOPositionInfo(port, pos, p, tcursor, port.dispatcher.getMode(), applicationWindow);
			eventregistry.put(id, position);
			
			Dispatcher.jobs.addJob(TUIOCursorJob.getJob(position));
		}
	}

	public void updateTuioCursor(TuioCursor tcursor) {
		int id = tcursor.getCursorID();
		cat.debug("Update " + id);
		
		// Unknown ids, such as touches that hit no window, are ignored.
		TUIOPositionInfo tpos = eventregistry.get(id);
		
		if (tpos != null) {
			float x = tcursor.getX();
			float y = tcursor.getY();
			
			Point p;
			Vec pos;
			
			if (Application.TUIO_USE_FRONTMOST) {
				ViewPort port = tpos.getPort();
				float sx = port.getWidth() * x;
				float sy = port.getHeight() * y;
				p = new Point((int)sx,(int)sy);
				pos = new Vec();
				port.toVec(p, pos);
			} else {
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

				double sx = screenSize.getWidth() * x;
				double sy = screenSize.getHeight() * y;
				
				// The port chosen at add time is kept without a new hit test, so a finger dragged
				// outside the port still reports to it, with coordinates outside its bounds.
				ViewPort port = tpos.getPort();
				Point onScreen = port.getLocationOnScreen();
				pos = new Vec();
				p = new Point((int)(sx-onScreen.getX()),(int)(sy-onScreen.getY()));
				port.toVec(p, pos);
			}
			
			// The shared position object is changed in place. The job takes these values when it
			// is queued and puts them back when it runs, so a job still waiting in the queue keeps
			// its own; the lock stops a running job from putting back older ones in between.
			synchronized (tpos) {
				tpos.setPos(pos);
				tpos.setPoint(p);
				tpos.setTCursor(tcursor);			
				
				Dispatcher.jobs.addJob(TUIOCursorJob.getJob(tpos));
			}
		}

	}

	public void removeTuioCursor(TuioCursor tcur) {
		
		int id = tcur.getCursorID();
		cat.debug("Remove" + id);
		
		TUIOPositionInfo tpos = eventregistry.get(id);
		
		if (tpos != null) {
			// Only the cursor is refreshed, so the removal job carries the last position from add
			// or update.
			synchronized (tpos) {
				tpos.setTCursor(tcur);
				
				Dispatcher.jobs.addJob(TUIOCursorJob.getJob(tpos));
			}
			
			// The entry is dropped after queuing; the job still holds its own reference to tpos.
			eventregistry.remove(tcur.getCursorID());
		}

	}

	public void refresh(TuioTime ftime) {}

}
