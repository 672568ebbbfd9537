package de.telnetec.inspector;

public class CompatiblityAttribute extends Attribute{
  /**
   * With group -1 and a visitor that does nothing, this attribute takes no inspector action.
   */
  public CompatiblityAttribute(int id){
    super(22,-1,0,id);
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
