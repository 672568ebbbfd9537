/*
 * Drives a nested radial menu. setItems stores the root items and builds the RadialMenu layout,
 * open returns to the root at a point, and mouse events go to the layout, which reports highlight
 * and selection changes back here. Entering a submenu pushes the current item array onto a stack
 * that the shared back action pops. The active flag is true while the menu is open; setItems must
 * run before open, paint or handleMouse, because the layout exists only after it.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Stack;

public class FlowMenu
  implements SelectionListener
{
  private MenuItem2[] items;
  MenuItem2[] currentItems;
  RadialMenu layout;
  private boolean active;
  Stack history = new Stack();

  public final ItemAction listener = new BackNavigationListener(this);

  public final void setItems(MenuItem2[] items)
  {
    this.items = items;
    this.layout = new RadialMenu(items);
    this.layout.addSelectionListener(this);
  }

  @Override
  public final void onSelectionChanged(int highlight, int selection) {
    // -1 closes the menu
    if (highlight == -1) {
      this.active = false;
      return;
    }
    // With highlight 0 the item at the selection index is chosen; otherwise only selection 0 with
    // a highlighted item that has children opens that submenu, so leaf items are never run on that
    // path.
    if (highlight == 0) {
      activateItem(this.currentItems[selection]);
      return;
    }
    if (selection != 0) return;
    if (this.currentItems[highlight].children != null)
      activateItem(this.currentItems[highlight]);
  }

  // opens the submenu of an item, or runs its action
  private void activateItem(MenuItem2 item)
  {
    if (item.children != null) {
      this.history.push(this.currentItems);
      this.currentItems = item.children;
      this.layout.setItems(item.children);
    } else {
      // Blank slots share this.listener, so choosing one keeps the menu open, while any other leaf
      // action closes the menu before it runs.
      if (item.action != this.listener)
        this.active = false;
      item.action.onAction(item);
    }
  }

  public final void paint(ViewPort view, Graphics g, int offsetX, int offsetY)
  {
    this.layout.paint(view, g, offsetX, offsetY);
  }

  public final void open(int x, int y)
  {
    this.active = true;
    this.history.clear();
    this.currentItems = this.items;
    this.layout.setItems(this.currentItems);
    this.layout.setCenter(x, y);
  }

  public final void handleMouse(MouseEvent e)
  {
    this.layout.handleMouse(e);
  }

  public final boolean isActive() {
    return this.active;
  }

  public static Point polarPoint(double angle, int r)
  {
    return new Point((int)(r * Math.cos(angle)), 
      (int)(r * Math.sin(angle)));
  }

  /**
   * Maps an angle to the ellipse inside a box of _x by h, mirrored through its center; e.g. _x 20,
   * h 10, angle 0 gives x0 10, y0 5 and the point (0,5).
   */
  static Point centeredPolarPoint(int _x, int h, double angle)
  {
    int x0 = _x / 2; int y0 = h / 2;

    return new Point((int)(-(x0 * Math.cos(angle))) + x0, (int)(-(y0 * Math.sin(angle))) + y0);
  }
}
