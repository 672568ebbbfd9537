/*
 * Projects the vertices of a polygon element into screen coordinates and fills the resulting
 * shape, optionally marking each vertex with a thick point. The constructor builds the point list
 * once and fixes pointCount. Each update call then overwrites those same coordinates in place, so
 * the vertex count must not change after construction.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.toolkit.ShapePainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class PolygonPort3 extends ElementPort3 {

  protected BoundsPolygon polygon, tempPolygon;
  protected Point scratchPoint;

  protected int pointCount;
    
  public PolygonPort3(PGElement element, ViewPort view) {
    super(element, view);
    polygon = new BoundsPolygon();
    tempPolygon = new BoundsPolygon();
    scratchPoint = new Point();

    pointCount = ((PolygonElement)super.element).vertices.size();
    for (int i=0; i<pointCount; i++) {
      context.layoutManager.project(
          ((PointElement)(((PolygonElement)super.element).vertices.elementAt(i))).location,
          scratchPoint);
      polygon.addPoint(scratchPoint.x, scratchPoint.y);
    }
  }

  public void update() {
    PolygonElement polygonElement = ((PolygonElement)super.element);
    // The port is active only when the element is drawable and either visible or the context
    // itself is active.
    active = polygonElement.drawable && (polygonElement.visible || context.active);

    for (int i=0; i<pointCount; i++) {
      context.layoutManager.project(
          ((PointElement)(polygonElement.vertices.elementAt(i))).location,
          scratchPoint);
      // Overwrites the coordinates added in the constructor, so the polygon's point count stays at
      // pointCount.
      polygon.xpoints[i] = scratchPoint.x;
      polygon.ypoints[i] = scratchPoint.y;
    }
  }
  
  public int getHandleCount() {
    return 0;
  }
  
  public Color getDefaultColor() {
    Style style = getStyle();
    return super.element.getLineColor(style, context.getColorScheme());
  }

  public void draw(Graphics2D g2) {
    Color col = getFadedEffective();
    
    if (isPointLike() || isLargeEnough()) {
      g2.setColor(col);
      g2.fillPolygon(polygon);

      // With a handle, each vertex gets a point one pixel larger in the fallback colour. When the
      // appearance level is above zero, a base-coloured point of normal radius is drawn on top.
      if (shouldPaintHandle()) {
        g2.setColor(getFallbackColor());
        ShapePainter.fillThickPoints(g2, polygon.xpoints, polygon.ypoints,
            pointCount, super.element.appearance.getRadius() + 1);
        
        if ( ((PolygonElement)super.element).appearance.getLevel() > 0 ) {
          g2.setColor(getFadedBase());
          ShapePainter.fillThickPoints(g2, polygon.xpoints, polygon.ypoints,
              pointCount, super.element.appearance.getRadius());
        }
      } else {
        if ( ((PolygonElement)super.element).appearance.getLevel() > 0 ) {
          g2.setColor(getFadedBase());
          ShapePainter.fillThickPoints(g2, polygon.xpoints, polygon.ypoints,
              pointCount, super.element.appearance.getRadius());
        }
      }
    }
  }

  public boolean containsPoint(int ax, int ay) {
    // Polygons too small to be drawn also never register hits.
    if (!isLargeEnough()) {
      return false;
    }
    polygon.getBounds();
    return polygon.contains(ax, ay);
  }
}
