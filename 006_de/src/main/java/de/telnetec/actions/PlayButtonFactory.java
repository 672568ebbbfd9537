/*
 * Supplies a play button whose listener starts the given capture reader; it sits at 101,5, at a
 * larger x than the pause button at 37,5.
 */
package de.telnetec.actions;

import de.telnetec.comm.CaptureReader;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.controls.InspectorPanel;

import java.awt.Point;

final class PlayButtonFactory implements AlgorithmControl {

  final CaptureReader player;

  PlayButtonFactory(CaptureReader player) {
    this.player = player;
  }

  public InspectorPanel createPanel() {
    return new ActionButton("play", "play.png", new PlayActionListener(
        this));
  }

  public Point getLocation() {
    return new Point(101, 5);
  }

  public int getPriority() {
    return 3;
  }

}
