/*
 * View filter that passes an element only when the construction reports that it does not depend on
 * the given mover.
 */
package de.telnetec.modes;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.VPEFilter;

public class DependenceFilter extends VPEFilter {
  private PGElement mover;
  private Construction construction;
  public DependenceFilter(PGElement mover, Construction construction) {
    this.mover = mover;
    this.construction = construction;
  }

  public boolean ideaFilter(PGElement idea) {
    // The construction is asked with the mover first and the tested element second.
    return !construction.dependsOn(mover, idea);
  }
}
