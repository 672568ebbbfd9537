package de.telnetec.toolkit;

/**
 * Inspector panel for an integer value, optionally backed by a RangeModel.
 */
public interface IntegerControl extends InspectablePanel
{
 /** sets the value */
 public void setValue(int value);

 /** sets the minimum value */
 public void setMinimum(int min);

 /** sets the maximum value */
 public void setMaximum(int max);

 /** sets whether the value can be edited */
 public void setEditable(boolean on);

 /** sets the model */
 public void setModel(RangeModel model);
}
