/*
 * Inspector panel for a PseudoCode object that exposes one visibility property and holds the flag
 * that the canvas reads. It builds its canvas and mouse listeners around itself. Attribute strings
 * are passed to InspectableAttributes, and selection, change and reset events are ignored.
 */
package de.telnetec.api;

import de.telnetec.controls.InspectorPanel;
import de.telnetec.geometry.GeoElement;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.toolkit.ToolkitCanvas;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class PseudoCodeHandler implements InspectorPanel {

  /**
   * Shared with PseudoCodeCanvas, which draws it and takes its size from it.
   */
  final PseudoCode code;
  /**
   * Read by the canvas on every paint; it starts true, so the code shows until the property is set
   * to false.
   */
  boolean visible = true;
  /**
   * Properties offered through getAttributes; the constructor adds only PseudoCode.VISIBILITY.
   */
  private Vector<Property> inspectors;
  private MouseListener mouseListener;
  private MouseMotionListener motionListener;
  private ToolkitCanvas canvas;

  public PseudoCodeHandler(PseudoCode code) {
    this.code = code;
    inspectors = new Vector<Property>(1);
    mouseListener = new PseudoCodeMouseAdapter(this);
    motionListener = new PseudoCodeMotionAdapter(this);
    canvas = new PseudoCodeCanvas(this);
    inspectors.add(PseudoCode.VISIBILITY);
  }

  @Override
  public final Vector<Property> getAttributes() {
    return inspectors;
  }

  @Override
  public final void setAttribute(StringPGPair key, StringPGPair value) {
    InspectableAttributes.loadAttribute(this, key, value);
  }

  @Override
  public final void setAttributeValue(String key, String value) {
    InspectableAttributes.loadAttributeByName(this, key, value);
  }

  @Override
  public final void setValue(Property key, AttributeValue value)
      throws PropertyException {
    // Only id 169 is handled, storing the value's boolean; any other key throws a
    // PropertyException that carries the key and the value.
    switch (key.getId()) {
      // visibility of the pseudo code
      case 169 : {
        visible = value.getBoolean();
        return;
      }
    }
    throw new PropertyException(this, key, value);
  }

  @Override
  public final Object getValue(Property key, GeometryContext con)
      throws PropertyException {
    // Mirrors setValue: id 169 returns the flag as a Boolean, and any other key throws with a null
    // value.
    switch (key.getId()) {
      case 169 :
        return visible ? Boolean.TRUE : Boolean.FALSE;
    }
    throw new PropertyException(this, key, null);
  }

  @Override
  public final Inspectable[] getChildren() {
    return NO_INSPECTABLES;
  }

  @Override
  public final void onElementSelected(GeoElement ele) {
    // nothing to do
  }

  @Override
  public final void onElementChanged(GeoElement ele) {
    // nothing to do
  }

  @Override
  public final ToolkitComponent getCanvas() {
    // The same canvas and listener instances are returned on every call; each is built once in the
    // constructor.
    return canvas;
  }

  @Override
  public final MouseListener getMouseListener() {
    return mouseListener;
  }

  @Override
  public final MouseMotionListener getMouseMotionListener() {
    return motionListener;
  }

  @Override
  public final void reset() {
    // Nothing to do
  }
}
