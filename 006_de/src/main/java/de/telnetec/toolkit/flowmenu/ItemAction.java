/*
 * Callback run when a leaf menu item is chosen; it receives that item.
 */
package de.telnetec.toolkit.flowmenu;

public abstract interface ItemAction
{
  public abstract void onAction(MenuItem2 item);
}
