/*
 * Keeps the open ViewPorts and the Positioned controls that each view should carry, and passes
 * most calls on to every view in list order. A control registered here is added to views added
 * later, and is removed from a view when that view is removed. As a Printable it prints one view
 * per page.
 */
package de.telnetec.ports;

import de.telnetec.controls.Positioned;
import de.telnetec.geometry.PGElement;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Vector;

public class ViewRegistry implements Printable {

	/**
	 * Holds ViewPort objects that must also be Components, since setCursorFor casts them.
	 */
	private Vector views = new Vector();

	/**
	 * Registered controls, kept free of duplicates by addControl.
	 */
	private ArrayList listeners = new ArrayList(10);

	public int viewCount() {
		return views.size();
	}

	public ViewPort getView(int i) {
		return (ViewPort) views.elementAt(i);
	}

	public void addView(ViewPort cp) {
		views.addElement(cp);
		// add the observers
		for (int i = 0; i < listeners.size(); i++) {
			cp.addControl((Positioned) listeners.get(i));
		}

	}

	public void removeView(ViewPort cp) {
		views.removeElement(cp);
		cp.updateAnimatedViews();
		// remove the observers
		for (int i = 0; i < listeners.size(); i++) {
			cp.removeControl((Positioned) listeners.get(i));
		}
	}

	//
	// Cursor-Stuff
	//
	/** Sets the cursor of all views of the given type, or of all views if the type is null. */
	public void setCursorFor(int cursor, Class viewType) {
		// A null viewType matches every view; an invalid cursor constant makes getPredefinedCursor
		// throw.
		for (int i = 0; i < views.size(); i++) {
			Component view = ((Component)views.elementAt(i));
			if (viewType == null || viewType.isInstance(view))
				view.setCursor(Cursor.getPredefinedCursor(cursor));
		}
	}

	/**
	 * Sets the cursor on each view's frame, skipping views without one, and syncs the toolkit so
	 * the change shows at once.
	 */
	private void applyCursor(Cursor c) {
		for (int i = 0; i < views.size(); i++) {
			Window w = getView(i).getFrame();
			if (w != null) {
				w.setCursor(c);
				w.getToolkit().sync();
			}
		}
	}

	public void resetCursor() {
		applyCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void showElement(PGElement a, Dispatcher dispatcher) {
		for (int i = 0; i < views.size(); i++) {
			ViewPort v = getView(i);
			v.addElement(a);
			v.addPortButton(a, dispatcher);
		}
	}

	/**
	 * Removes a from every view.
	 */
	public void updateElement(PGElement a) {
		for (int i = 0; i < views.size(); i++) {
			ViewPort v = getView(i);
			v.removeElement(a);
		}
	}

	public void refresh() {
		for (int i = 0; i < views.size(); i++) {
			ViewPort v = getView(i);
			v.renderFrame();
		}
	}

	public void revalidate() {
		for (int i = 0; i < views.size(); i++) {
			ViewPort v = getView(i);
			v.stopAnimations();
		}
	}

	public void startAll() {
		for (int i = 0; i < views.size(); i++) {
			ViewPort v = getView(i);
			v.clearCache();
		}
	}

	public void stopAll() {
		for (int i = 0; i < views.size(); i++) {
			ViewPort v = getView(i);
			v.invalidateCache();
		}
	}

	/**
	 * Removes e from every view, then clears its fixed flag.
	 */
	public void removeElement(PGElement e) {
		for (int i = 0; i < views.size(); i++) {
			ViewPort v = getView(i);
			v.removeView(e);
		}
		e.fixed = false;
	}

	public void updateAll() {
		for (int i = 0; i < views.size(); i++) {
			getView(i).elements.update();
		}
	}

	public void closeAll() {
		for (int i = 0; i < views.size(); i++) {
			getView(i).clearAll();
		}
	}

	public void refreshEuclidean() {
		for (int i = 0; i < views.size(); i++) {
			ViewPort v = getView(i);
			if (v instanceof EuclideanPort) {
				((EuclideanPort) v).computeBorders();
			}
		}
	}

	/**
	 * Overlays are cleared before the new dispatcher is set.
	 */
	public void attach(Dispatcher d) {
		for (int i = 0; i < views.size(); i++) {
			getView(i).clearOverlays();
			getView(i).setDispatcher(d);
		}
	}

	public void setTitle(String title) {
		for (int i = 0; i < views.size(); i++) {
			ViewPort v = (ViewPort) views.elementAt(i);
			Frame f = v.getFrame();
			if (f != null) {
				// Each frame gets its own title built by its view; views without a frame are
				// skipped.
				String title2 = v.buildTitle(title);
				f.setTitle(title2);
			}
		}
	}

	public void addControl(Positioned l) {
		// A control already registered is ignored, so no view receives it twice.
		if (listeners.contains(l))
			return;
		listeners.add(l);
		for (int i = 0; i < views.size(); i++) {
			getView(i).addControl(l);
		}
	}

	public void removeControl(Positioned l) {
		// Views are asked to remove l even if it was never registered.
		listeners.remove(l);
		for (int i = 0; i < views.size(); i++) {
			getView(i).removeControl(l);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		// Page numbers map straight to view indexes: with two views, pages 0 and 1 print and page
		// 2 ends the job.
		if (pageIndex >= views.size()) {
			return Printable.NO_SUCH_PAGE;
		}

		ViewPort view = (ViewPort) (views.get(pageIndex));
		view.printPage(graphics, pageFormat);
		return Printable.PAGE_EXISTS;
	}

}
