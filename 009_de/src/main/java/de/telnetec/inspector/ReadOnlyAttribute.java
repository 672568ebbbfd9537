/*
 * Attribute definition that requests a read-only control from an ActionSource, reports itself as
 * not editable and gives its type name as "String[Read-only]".
 */
package de.telnetec.inspector;

public class ReadOnlyAttribute extends AttributeDefinition {

    public ReadOnlyAttribute (int id, int messageID, int type, int index)
    {
      super(id, messageID, type, index);
    }

  public void accept(ActionSource a, String idString) {
    a.buildReadOnlyControl(this);
  }

  public boolean isEditable () {
    return false;
  }

  public String getTypeName () {
    return "String[Read-only]";
  }
}
