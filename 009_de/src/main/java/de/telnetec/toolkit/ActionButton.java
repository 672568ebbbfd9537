/*
 * Declares the button operations beyond ComponentWrapper: labels, tooltips, enablement, listener
 * registration and attaching CindyAction objects.
 */
package de.telnetec.toolkit;

import de.telnetec.actions.CindyAction;

import java.awt.event.ActionListener;

public interface ActionButton extends ComponentWrapper
{
 void setToolTipText(String tooltip);

 void setActionCommand(String name);

 void addActionListener(ActionListener l);

 String getLabel();

 void setEnabled(boolean enabled);

 void setActions(CindyAction[] action);
}
