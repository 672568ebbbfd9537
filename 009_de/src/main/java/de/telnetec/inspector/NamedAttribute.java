/*
 * Integer range attribute that also carries a name and, when visited, asks an ActionSource for a
 * named control.
 */
package de.telnetec.inspector;

public class NamedAttribute extends IntRangeProperty {


  private String name;
  
  public String getName () {
    return name;
  }



  public NamedAttribute (int id, int messageID, int type, int index, int start, int end, String name)
    {
      // The seven-argument form marks the attribute as not time dependent.
      this(id, messageID, type, index, start, end,  name, false);
    }


  public NamedAttribute (int id, int messageID, int type, int index, int start, int end, String name, boolean timeDependent)
    {
      super(id, messageID, type,index, start, end, timeDependent);
      this.name = name;
    }

  public void accept(ActionSource a, String idString) {
    a.buildNamedControl(this);
  }

}
