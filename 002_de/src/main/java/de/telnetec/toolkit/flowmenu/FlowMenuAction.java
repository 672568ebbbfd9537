/*
 * Callback run when a leaf flow menu item is chosen; it receives that item.
 */
package de.telnetec.toolkit.flowmenu;

public interface FlowMenuAction {
  public void action(FlowMenuItem flowItem);
}
