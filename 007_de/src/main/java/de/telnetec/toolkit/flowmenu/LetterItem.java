/*
 * A menu item whose label reads as upper case while the panel's shift flag is set; the stored
 * label is not changed.
 */
package de.telnetec.toolkit.flowmenu;

class LetterItem extends MenuItem
{
  final QuikWritingPanel panel;

  public LetterItem(QuikWritingPanel p, String label, FlowAction action)
  {
     super(label, action);
     panel = p;
  }
  public String getLabel()
  {
     if (panel.shiftOn)
        return super.getLabel().toUpperCase();
     else
        return super.getLabel();
  }

}
