package de.telnetec.actions;

import de.telnetec.geometry.GeometryContext;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Toggle the render attribute.
 *
 * Reads the current render attribute and sets it to the negated boolean value.
 *
 */
@Application
public class ToggleRender extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    try {
      // If reading or setting fails with a property or inspector error, the action does nothing
      // visible.
      final Boolean renderState = ((Boolean) dispatcher.appearance.getValue(
          Property.render, (GeometryContext) null));
      // Stores a NegatedBooleanAttribute wrapping the read state, not a plain Boolean.
      dispatcher.appearance.setValue(Property.render,
          new NegatedBooleanAttribute(this, renderState));
    } catch (final PropertyException ex) {
      // ignored
    } catch (final InspectorException ex) {
      // ignored
    }
  }
}
