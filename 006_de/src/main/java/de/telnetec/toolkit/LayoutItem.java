/*
 * Elements a LayoutContext can place, each reporting whether it is breakable or fixed.
 */
package de.telnetec.toolkit;

public
interface LayoutItem
{
  public void layout        (LayoutContext layout);

  public boolean isBreakable ();
  public boolean isFixed     ();
}
