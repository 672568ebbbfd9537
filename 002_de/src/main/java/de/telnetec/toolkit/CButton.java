package de.telnetec.toolkit;

import de.telnetec.actions.Action;

import java.awt.event.ActionListener;

/**
 * This is the "eliding" Button Interface which
 * wraps an awt Button or a java.swing.Button.
 *
 */
public interface CButton extends CComponent {
    /**
     * Default button size: 32 wide and 24 high.
     */
    public static final int DEFAULT_WIDTH = 32;
    public static final int DEFAULT_HEIGHT = 24;
    public void setToolTipText(String s);
    public void setActionCommand(String command);
    public void addActionListener(ActionListener l);
    public String getLabel();
    public void setLabel(String s);
    /**
     * Scales the button by the factor d.
     */
    public void scale(double d);
    public void setEnabled(boolean b);
    
    /** 
     * Sets actions which shall be displayed in a popup menu
     * on rightclick over this button.
     * If <code>null</code> is given as parameter, 
     * rightclicks will get ignored.
     * 
     */
    public void setPopupActions(Action[] actions);
    
    /**
     * Counterpart of addActionListener. A removed listener gets no further commands.
     */
    public void removeActionListener(ActionListener l);
}
