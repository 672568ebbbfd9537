/*
 * Selector that sets an element's visibility to the stored state when applied. toggle flips state
 * and target together, and only while they differ.
 */
package cinderella.files;

import de.telnetec.geometry.PGElement;

public class ToggleCommand extends de.telnetec.geometry.Selector {
  private PGElement element;
  private boolean state;
  private boolean target;

  @Override
  public boolean apply() {
    // Visibility comes from state; target only takes part in isChanged.
    element.setVisible(state);

    return true;
  }

  public ToggleCommand(PGElement element,
                       boolean local, boolean parallel) {
    this.element = element;
    this.state = local;
    this.target = parallel;
  }

  @Override
  public boolean isChanged() {
    return state != target;
  }

  @Override
  public de.telnetec.geometry.Selector toggle() {
    if (isChanged()) {
      // Flipping both keeps them different, so isChanged stays true after a toggle.
      target = !target;
      state = !state;
    }

    return this;
  }

}
