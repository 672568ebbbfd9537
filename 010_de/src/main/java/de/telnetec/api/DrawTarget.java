/*
 * Receives drawing output: a viewport with horizontal and vertical bounds and a distance, and line
 * segments given by start and end points, each optionally clipped.
 */
package de.telnetec.api;

import de.telnetec.math.Point;

public interface DrawTarget extends ApiMarker {

    public void setViewport(boolean preserveViewport,
                            double left, double right, double topy, double bottomy,
                            double distance);

    public void addSegment(Point start, Point end, boolean clip);
}
