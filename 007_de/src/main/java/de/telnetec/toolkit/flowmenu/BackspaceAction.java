/*
 * Deletes the character just before the caret and steps the caret back one place. With the caret
 * at 0 the text is untouched, and the menu is reset at 120, 120 either way.
 */
package de.telnetec.toolkit.flowmenu;

class BackspaceAction implements FlowAction
{
  final QuikWritingPanel panel;

  BackspaceAction(QuikWritingPanel p)
  {
    panel = p;
  }
  public void onSelect(MenuItem item)
  {
    String s = panel.textField.getText();
    int pos = panel.textField.getCaretPosition();
    if (pos > 0)
    {
      s = s.substring(0, pos - 1) + s.substring(pos);
      panel.textField.setText(s);
      panel.textField.setCaretPosition(pos - 1);
    }
    panel.menu.reset(120, 120);
  }
}
