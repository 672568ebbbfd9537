/*
 * Attribute definition whose isEditable always returns false; it passes all five constructor
 * arguments to its superclass unchanged.
 */
package de.telnetec.inspector;

public class FixedAttribute extends AttributeDefinition {

    public FixedAttribute (int id, int messageID, int type, int index, boolean timeDependent) {
      super(id,messageID, type ,index, timeDependent);
    }

  public boolean isEditable () {
    return false;
  }
}
