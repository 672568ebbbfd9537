package de.telnetec.actions;

import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.View;

/**
 * Create more mesh lines for the coordinate system.
 */
public class MoreMesh extends Action {

  @Override
  public void perform(View port, boolean restarting) {
    ((EuclideanPort)port).addMeshLines();
  }
}
