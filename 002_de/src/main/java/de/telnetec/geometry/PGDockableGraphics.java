/*
 * Graphics element that forwards each action, with the dispatcher and display coordinates, to its
 * algorithm, which must be a BitmapAlgorithm. The mapper picks its view by this type.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.BitmapAlgorithm;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

public class PGDockableGraphics extends PGGraphics {

  public PGDockableGraphics(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public ViewPortElement fittingVPElement(PGVPMapper mapper) {
    return mapper.fittingVPElement(this);
  }

  @Override
public boolean performAction(int dispX, int dispY) {
    return ((BitmapAlgorithm) algorithm).performAction(dispatcher, dispX,
      dispY);
  }
}
