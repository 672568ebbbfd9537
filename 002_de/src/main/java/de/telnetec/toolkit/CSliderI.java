/*
 * Extends CSlider with minimum and maximum bounds, tick display, and listeners for continuous
 * events.
 */
package de.telnetec.toolkit;

public interface CSliderI extends CSlider {
    public void setMin(int min);
    public void setMax(int max);
    public void setTicks(boolean b);
    public void addContinuousEventListener(ContinuousEventListener l);
    public void removeContinuousEventListener(ContinuousEventListener l);

}
