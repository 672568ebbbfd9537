/*
 * Attribute kind that asks an ActionSource visitor for a color control and reports its type name
 * as "Color".
 */
package de.telnetec.inspector;

public class ColorAttribute extends Attribute {

  public ColorAttribute (int index, int value, int type, int child) {
    super(index,value,type,child);
  }

  /**
   * Calls the ActionSource method for color attributes.
   */
  public void accept(ActionSource a, String idString) {
    a.buildColorControl(this);
  }

  public String getTypeName() {
    return "Color";
  }


}
