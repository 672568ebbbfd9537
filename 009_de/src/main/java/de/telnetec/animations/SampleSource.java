package de.telnetec.animations;

/**
 * the SampleSource object is what the simulator gets its data from.
 * basically, any data object containing just doubles arranged in 
 * an array can be passed to it.
 */
public abstract class SampleSource {
  /**
   * The count is the length of getValues; getRow(i) goes with getValue(i).
   */
  public int getCount() {
    return getValues().length;
  }

  public abstract double []getValues();

  public abstract double [][]getMatrix();

  public abstract double []getLeftBounds();

  public abstract double []getRightBounds();

  public double getValue(int index) {
    return getValues()[index];
  }


  public double[] getRow(int index) {
    return getMatrix()[index];
  }

}
