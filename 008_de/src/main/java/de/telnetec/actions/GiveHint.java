/*
 * Gives a hint only when the geometry context has one, otherwise does nothing.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;

public class GiveHint extends Action {

  /**
   * Returning null leaves CustomizeToolbar's scan with no instantiator for this class.
   */
  public static String[] legalParameters() {
    return null;
  }

  public void perform(View view, boolean fromMenu) {
    if (this.dispatcher.getGeometryContext().hasHint()) {
      this.dispatcher.getGeometryContext().giveHint();
    }
  }
}
