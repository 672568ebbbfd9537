/*
 * Records a toolbox button's command, position and corner. ToolboxFormula compares these records
 * to spot changed buttons, and createTarget builds the ElementHandler that turns the command into
 * a click mode.
 */
package de.telnetec.geometry.formula;

import java.awt.Point;

final class PlacedPoint
  implements Globals.ObjectRef
{
  private String name;
  private int x;
  private int y;
  private int kind;
  private ToolboxFormula factory;
  
  PlacedPoint(ToolboxFormula owner, String name, int x, int y, int kind)
  {
    this.factory = owner;
    this.name = name;
    this.x = x;
    this.y = y;
    this.kind = kind;
  }
  
  public final Globals.ClickTarget createTarget()
  {
    return new ElementHandler(this.factory, this.name);
  }
  
  public final Point getLocation()
  {
    return new Point(this.x, this.y);
  }
  
  public final int getCorner()
  {
    return this.kind;
  }
}
