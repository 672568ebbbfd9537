/*
 * Moves the caret one place left unless it is already at 0, then resets the menu at 120, 120.
 */
package de.telnetec.toolkit.flowmenu;

class LeftAction implements FlowAction
{
  final QuikWritingPanel panel;

  LeftAction(QuikWritingPanel p)
  {
    panel = p;
  }
  public void onSelect(MenuItem item)
  {
    int pos = panel.textField.getCaretPosition();
    if (pos > 0)
      panel.textField.setCaretPosition(pos - 1);
    panel.menu.reset(120, 120);
  }
}
