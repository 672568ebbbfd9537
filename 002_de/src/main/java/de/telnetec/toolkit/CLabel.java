package de.telnetec.toolkit;

import de.telnetec.inspector.InspectorController;

/**
 * A text label that can also act as an inspector controller.
 */
public interface CLabel extends CComponent,  InspectorController {
    
    /**
     * Sets this labels's new text.
     * @param s
     */
    public void setText(String s);
    
    /**
     * @return this labels's text.
     */
    public String getText();
    
    /**
     * @param b set true if this label should use a bold font
     */
    public void setBold(boolean b);

}
