/*
 * Toolkit-independent contract for a clickable button element: tooltip, action command, listeners,
 * label, enabled state and the actions it triggers.
 */
package de.telnetec.toolkit;

import de.telnetec.actions.CindyAction;

import java.awt.event.ActionListener;

public
interface ActionButton extends GuiElement
{
  public void setToolTipText (String tooltip);

  public void setActionCommand (String action);

  public void addActionListener (ActionListener listener);

  public String getLabel ();

  public void setEnabled (boolean enabled);

  public void setActions (CindyAction[] actions);
}
