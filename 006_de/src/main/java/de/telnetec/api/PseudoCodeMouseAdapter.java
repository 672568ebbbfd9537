/*
 * Mouse adapter with no overrides, so all mouse events are ignored.
 */
package de.telnetec.api;

import java.awt.event.MouseAdapter;

final class PseudoCodeMouseAdapter extends MouseAdapter {

  PseudoCodeMouseAdapter(PseudoCodeHandler controller) {
    // nothing to do
  }
  
  
}
