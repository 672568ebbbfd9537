package de.telnetec.modes;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.PortPolicy;

/**
 * Restricts view selection altering actions to algorithm elements of type
 * LogicButton.
 */
public class LogicButtonFilter extends PortPolicy
{

  /**
   * Decides wether an elements belongs to its accepted element types.
   */
  public boolean allowsElement(PGElement element)
  {
    // Only elements whose algorithm is a LogicButton pass.
    return element.algorithm instanceof LogicButton;
  }
}
