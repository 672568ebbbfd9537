package de.telnetec.toolkit;

/**
 * Slider over a double range.
 */
public interface CSliderD extends CSlider {
    public void setMin(double min);
    public void setMax(double max);
}
