/*
 * Read-only string attribute with a given position and size that always reports itself as fixed.
 */
package de.telnetec.ports;

import de.telnetec.inspector.ReadOnlyStringAttribute;

final class PortInspectorBox
    extends ReadOnlyStringAttribute {

  @Override
public final boolean isFixed() {
    return true;
  }

  PortInspectorBox(int x, int y, int width, int height) {
    super(x, y, width, height);
  }
}
