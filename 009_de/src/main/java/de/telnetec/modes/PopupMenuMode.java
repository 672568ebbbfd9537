/*
 * Context-menu mode: presses and releases decide when a popup opens, and showPopup builds the menu
 * from whatever lies under the cursor. Two flags carry state between events, and activate clears
 * both.
 */
package de.telnetec.modes;

import de.telnetec.AppState;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortList;
import de.telnetec.ports.ViewPort;

import java.awt.PopupMenu;
import java.awt.event.MouseEvent;

public class PopupMenuMode extends Mode {
	/** Set once a popup was opened on a release that was no popup trigger,
	 * so that following presses open the popup as well */
	private boolean armed = false;
	
	/**
	 * Set whenever a popup opens, so a later plain release does not open a second one.
	 */
	private boolean popupShown = false;
	
	/** The popup menu most recently attached to the window */
	private PopupMenu lastPopup = null;
	
	public void press(MouseEvent e, Vec v, ViewPort port) {
		if (armed || e.isPopupTrigger()) {
			popupShown = true;
			showPopup(e);
		}
	}
	
	/**
	 * Example: a plain click gives a press without a trigger, which does nothing. The release
	 * without a trigger then finds popupShown false, so the popup opens, and armed makes every
	 * later press open it directly.
	 */
	public void release(MouseEvent e, Vec v, ViewPort port) {
		if (e.isPopupTrigger()) {
			popupShown = true;
			showPopup(e);
		} else {
			if (!popupShown) {
				armed = true;
				showPopup(e);
			}
		}
	}
	
	private void showPopup(MouseEvent e) {
		ViewPort vp = (ViewPort)e.getSource();
		
		int x = e.getX();
		int y = e.getY();

		PopupMenu pm;
		PortList pl = new PortList();
		vp.collectHits(pl,x,y);
		// Several hits give a chooser with one submenu for each hit that supplies one. A single
		// hit uses that object's own menu, titled if the preference is set. No hit falls back to
		// the view's menu.
		if (pl.size() > 1) {
			pm = new PopupMenu(Intl.getMenuLabel("whichObject"));
			for (int i=0;i<pl.size();i++) {
				PopupMenu pmi = pl.get(i).createPopupMenu(dispatcher);
				if (pmi!=null)
					pm.add(pmi);
			}
			// The inspect entry is offered only when the application is neither read-only nor
			// sandboxed.
			if (!AppState.readOnly && !Preferences.isSandboxed()) ElementPort3.addInspectItem(dispatcher, pm, pl.toVector(), vp);
		} else if (pl.size() == 1) {
			pm = pl.get(0).createPopupMenu(dispatcher);
			if (Preferences.getBoolean("cinderella.showtitleonpopup") && pm != null) {
				pm.insert(pm.getName(), 0);
				pm.insertSeparator(1);
			}
		} else
			pm = vp.createPopupMenu(dispatcher);

		if (pm != null) {
			// The previous popup is detached first, so the window holds only the latest one.
			if (lastPopup != null && lastPopup.getParent() != null)
				lastPopup.getParent().remove(lastPopup);
			lastPopup = pm;
			de.telnetec.toolkit.SwingUtil.getWindow(vp).add(pm);
			// Showing is posted to the event thread, at window coordinates converted from the
			// view-relative x and y.
			de.telnetec.toolkit.SwingUtil.runOnEventThread(new Runnable() {
				public void run() {
					pm.show(
						de.telnetec.toolkit.SwingUtil.getWindow(vp),
						de.telnetec.toolkit.SwingUtil.getAbsoluteX(vp, x),
						de.telnetec.toolkit.SwingUtil.getAbsoluteY(vp, y));
					}
			});
		}
	}

	public void activate() {
		armed = false;
		popupShown = false;
	}
}
