/*
 * Progress dialog contract with a target and current value, text, title, an owner Frame, and show
 * and close.
 */
package de.telnetec.toolkit;

import java.awt.Frame;

public interface CProgressDialog {
    
    public void setTargetValue(double val);
    public void setText(String s);
    public void setTitle(String s);
    public void setCurrentValue(double val); 
    public void show();
    public void close();
    public void setOwner(Frame f);
    
    
}
