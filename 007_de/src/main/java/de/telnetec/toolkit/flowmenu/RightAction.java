/*
 * Moves the caret one place right of its current position, then resets the menu at 120, 120.
 */
package de.telnetec.toolkit.flowmenu;

class RightAction implements FlowAction
{
  final QuikWritingPanel panel;

  RightAction(QuikWritingPanel p)
  {
    panel = p;
  }
  public void onSelect(MenuItem item)
  {
    int pos = panel.textField.getCaretPosition();
    panel.textField.setCaretPosition(pos + 1);
    panel.menu.reset(120, 120);
  }
}
