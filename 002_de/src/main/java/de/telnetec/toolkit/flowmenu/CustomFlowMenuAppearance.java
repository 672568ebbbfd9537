/*
 * Implemented by objects that supply their own FlowMenuView for drawing a flow menu.
 */
package de.telnetec.toolkit.flowmenu;

public interface CustomFlowMenuAppearance {
  public FlowMenuView getFlowMenuView();
}
