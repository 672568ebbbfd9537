/*
 * Receives a pie menu's new and previous selected index whenever it changes.
 */
package de.telnetec.toolkit.flowmenu;

public interface SelectionListener
{
  void selectionChanged(int newSelection, int oldSelection);
}
