/*
 * An inspectable panel whose double value can be bounded below and above.
 */
package de.telnetec.toolkit;

public interface DoubleControl extends InspectablePanel
{
 public void setMinimum(double min);
 
 public void setMaxValue(double max);
}
