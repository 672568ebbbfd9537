/*
 * Motion adapter with no overrides, so every mouse-motion event is ignored.
 */
package de.telnetec.api;

import java.awt.event.MouseMotionAdapter;

final class PseudoCodeMotionAdapter extends MouseMotionAdapter {

  PseudoCodeMotionAdapter(PseudoCodeHandler controller) {
    //nothing to do
  }
}
