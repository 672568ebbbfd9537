/*
 * Holds a popup menu, a view and a point in view coordinates. run moves the point by the location
 * of each component from the view up to the enclosing Frame, leaving the Frame out, and shows the
 * menu on the view's window there.
 */
package de.telnetec.modes;

import app.export.EventDispatcher;

import de.telnetec.ports.Port;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPopupMenu;

final class PopupMenuShower implements Runnable {

	private JPopupMenu menu;
	private Port view;
	private int x;
	private int y;

	PopupMenuShower(
			PopupMenuMode popupMenuMode,
			JPopupMenu menu, Port view, int x, int y) {
		this.menu = menu;
		this.view = view;
		this.x = x;
		this.y = y;
	}

  @Override
  public final void run() {
    int _x = x;
		int _y = y;
    Component _view = view;
    // Translate the position into the coordinates of the enclosing frame.
    for (Component v = _view; v != null && !(v instanceof Frame); v = v.getParent()) {
      _x += v.getLocation().x;
    }
    for (Component v = _view; v != null && !(v instanceof Frame); v = v.getParent()) {
      _y += v.getLocation().y;
    }
    menu.show(EventDispatcher.getWindow(view), _x, _y);          
	  }

}
