/*
 * Takes a StackTool but keeps no reference to it; every mouse callback stays inherited.
 */
package de.telnetec.api.visage;

import java.awt.event.MouseAdapter;

/**
 * empty mouse listener
 */
final class StackMouseListener extends MouseAdapter {

  StackMouseListener (StackTool owner) {
  }
}
