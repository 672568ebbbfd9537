/*
 * Reuses the projective-transformation mode with maxPts lowered to three.
 */
package de.telnetec.modes;

import de.telnetec.ports.Hinter;

public final class DefineAffineTrans extends DefineProjectiveTrans implements Hinter {
  protected int maxPts(){
    return 3;
  }
}
