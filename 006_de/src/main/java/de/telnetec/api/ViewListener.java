/*
 * Callback interface for changes to the view's bounds and zoom and to its reference points.
 */
package de.telnetec.api;

import de.telnetec.math.Point2D2;

public interface ViewListener {

  public abstract void onViewChanged(boolean moved, double xMin, double xMax, 
      double yMin, double yMax, double zoom);
  
  public abstract void onPointsChanged(Point2D2 center, Point2D2 top, boolean zoomed);
}
