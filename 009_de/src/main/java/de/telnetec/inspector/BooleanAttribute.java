package de.telnetec.inspector;

/**
 * Despite the name, accept dispatches this attribute to the text area builder.
 */
public class BooleanAttribute extends AttributeDefinition {

  public BooleanAttribute(int id, int messageID, int type, int index, boolean timeDependent) {
    super(id,messageID,type,index,timeDependent);
  }

  /**
   * Calls the ActionSource method for text area attributes.
   */
  public void accept(ActionSource a, String idString) {
    a.buildTextAreaControl(this);
  }

}
