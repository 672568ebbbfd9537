package de.telnetec.inspector;

public class CompatiblityAttribute extends Attribute{
  /**
   * With group G_NONE and a visitor that does nothing, this attribute takes no inspector action.
   */
  public CompatiblityAttribute(int id){
    super(ATT.TAB_COMPATIBILITY,ATT.G_NONE,0,id);
  }
  public void acceptVisitor(InspectorVisitor v, String value){
  }
  public boolean isPersistent(){
    return false;
  }
  public String explain(){
    return "Deprecated. Only for compatibility purposes";
  }
}
