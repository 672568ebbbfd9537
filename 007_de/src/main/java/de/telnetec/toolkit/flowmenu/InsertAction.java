/*
 * Inserts the chosen item's label at the caret and moves the caret forward by one. A pending shift
 * upper-cases the label and is then cleared, so shift lasts for one letter. The menu is reset
 * afterwards.
 */
package de.telnetec.toolkit.flowmenu;

class InsertAction implements FlowAction
{
  final QuikWritingPanel panel;

  InsertAction(QuikWritingPanel p)
  {
    panel = p;
  }

  public void onSelect(MenuItem item)
  {
    String s = panel.textField.getText();
    int pos = panel.textField.getCaretPosition();
    String toIns = item.getLabel();
    if (panel.shiftOn)
    {
       toIns = toIns.toUpperCase();
       panel.shiftOn = false;
    }
    s = s.substring(0, pos) + toIns + s.substring(pos);
        panel.textField.setText(s);
    panel.textField.setCaretPosition(pos + 1);
    panel.menu.reset(120, 120);
  }
}
