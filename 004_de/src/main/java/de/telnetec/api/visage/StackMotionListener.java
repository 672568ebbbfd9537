/*
 * Takes a StackTool but keeps no reference to it; every motion callback stays inherited.
 */
package de.telnetec.api.visage;

import java.awt.event.MouseMotionAdapter;

/**
 * empty mouse motion listener
 */
final class StackMotionListener extends MouseMotionAdapter {

  StackMotionListener (StackTool owner) {
  }
}
