/*
 * Supplies a pause button bound to the given capture reader. It is placed at 37,5 with priority 3,
 * the same priority as the play button at 101,5.
 */
package de.telnetec.actions;

import de.telnetec.comm.CaptureReader;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.controls.InspectorPanel;

import java.awt.Point;

final class PauseButtonFactory implements AlgorithmControl {

  final CaptureReader player;

  PauseButtonFactory(CaptureReader player) {
    this.player = player;
  }

  /**
   * {@inheritDoc}
   */
  public InspectorPanel createPanel() {
    return new ActionButton("pause", "pause.png", new PauseActionListener(
        this));
  }

  /**
   * {@inheritDoc}
   */
  public final Point getLocation() {
    return new Point(37, 5);
  }

  /**
   * {@inheritDoc}
   */
  public int getPriority() {
    return 3;
  }

}
