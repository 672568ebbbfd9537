package de.telnetec.ports;

import common.ViewBase;

/**
 * View whose bounds never change; hasFixedBounds always says so.
 */
final class FixedBoundsView extends ViewBase {
  
  // The bounds are fixed; the arguments are ignored.
  FixedBoundsView(int xmin, int xmax, int ymin, int ymax) {
    super(15, 71, 10, 299);
  }
  
  @Override
  public final boolean hasFixedBounds() {
    return true;
  }
  
}
