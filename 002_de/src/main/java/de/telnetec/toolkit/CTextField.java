/*
 * Text-field contract that adds select-all, action and focus listeners, enabling, and switching to
 * password entry.
 */
package de.telnetec.toolkit;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

public interface CTextField extends CTextDing {

  public void selectAll();
  public void addActionListener(ActionListener listener);
  public void setEnabled(boolean b);
  public void addFocusListener(FocusListener f);
  public void setPasswordField();
  public void removeActionListener(ActionListener listener);
}
