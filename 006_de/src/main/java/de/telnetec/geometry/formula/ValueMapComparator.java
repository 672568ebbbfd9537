package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.util.Hashtable;

/**
 * Orders keys by the values the map assigns to them, not by the keys themselves. setMap must be
 * called before compare.
 */
final class ValueMapComparator implements ValueOrdering
{

  private Hashtable map;

  @Override
  public final void setMap(Hashtable map)
  {
    this.map = map;
  }

  /**
   * Compares the values that the map assigns to both keys.
   * 
   * @param o1
   *            first key.
   * @param o2
   *            second key.
   * @return the order of the mapped values
   */
  @Override
  public final int compare(Object o1, Object o2)
  {
    MathValue c1 = (MathValue) o1;
    MathValue c2 = (MathValue) o2;
    return ValueOrder.compareValues(
      (MathValue) map.get(c1), (MathValue) map.get(c2));
  }
}
