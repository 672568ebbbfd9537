/*
 * Sets the panel's shift flag; the next inserted letter uses it and clears it.
 */
package de.telnetec.toolkit.flowmenu;

class ShiftAction implements FlowAction
{
  final QuikWritingPanel panel;
        
  ShiftAction(QuikWritingPanel p)
  {
    panel = p;
  }
  public void onSelect(MenuItem item)
  {
    panel.shiftOn = true;
  }
}
