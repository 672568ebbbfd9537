/*
 * Display contract fed a new value with its min and max range, plus indexed colored parameters,
 * calibration, type and clearing.
 */
package de.telnetec.toolkit;

import java.awt.Color;

public interface COsziScreen extends CComponent {

    public void setParameter(int index, int parameters, Color col);
    
    public void setValues(double min, double max, double newVal);
    
    public void setCalibrate(int cal);
    
    public void setType(int t);
    
    public void clear();
    
}
