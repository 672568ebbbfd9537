/*
 * Menu action that applies one fixed property value to the inspector's current selection through
 * its controller when its item is chosen; the chosen item itself is not used.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Property;

final class AttributeSetAction
  implements ItemAction
{
  private Property attribute;
  private AttributeValue value;
  private FlowMenuInspector inspector;

  public AttributeSetAction(FlowMenuInspector inspector, Property attribute, AttributeValue value)
  {
    this.inspector = inspector;
    this.attribute = attribute;
    this.value = value;
  }

  @Override
  public final void onAction(MenuItem2 item)
  {
    this.inspector.selection.setAttribute(this.attribute, this.value, false, null, this.inspector.controller);
  }
}
