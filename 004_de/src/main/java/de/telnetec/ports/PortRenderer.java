/*
 * Declares the drawing operations a port uses to render geometry. These include style setters for
 * points, lines, fills, text, dashes and zoom; primitives for points, segments, arcs, conics,
 * polygons, shapes, images, labels and screen-space figures; and begin/end and
 * background/foreground hooks. Most methods take the Graphics2D to draw on. Implementations may
 * ignore every call, as NullPortRenderer does, or return null from the Region and matrix methods,
 * so callers must not rely on output or non-null results.
 */
package de.telnetec.ports;

import de.telnetec.api.ArcListener;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.Conic;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public interface PortRenderer {

    /**
     * Interface fields are implicitly public static final, so this value is set once, by
     * initialize, when the interface is initialized. In Java that happens on first use of its
     * static members, not just when an implementing class loads.
     */
    static boolean initialized = initialize();

    static boolean initialize() {
        AffineTransform.getTranslateInstance(0.0d, 0.0d);
        return true;
    }

    void drawVertex(Graphics2D g, Vec v);

    void drawPoint(Vec v1, Graphics2D g);

    void drawArc(Graphics2D g, Vec v1, Vec v2, boolean flag, ArcListener gl);

    void drawTexturedArc(Graphics2D g, Vec v1, Vec v2, boolean flag, ArcListener gl, BufferedImage bi, float alpha, int arc);

    void drawPolygon(Vec av[], int corners, Graphics2D g);

    void drawPolygonInMode(Vec av[], int corners, Graphics2D g, int mode);

    void fillShape(Shape shape, Graphics2D g);

    void drawShape(Shape shape, Graphics2D g);

    void drawShapeInMode(Shape shape, Graphics2D g, int mode);

    void drawAngleMark(Vec lft, Vec rgt, Vec center, Graphics2D g);

    void drawLabel(Graphics2D g, String label, double x, double y, int charCode);

    void drawStyledLabel(Graphics2D g, String label, double x, double y, int charCode, boolean bb, boolean bi, String font);

    void drawArcAt(Graphics2D g, Vec cp, ArcListener gl);

    void setPointSize(double i);

    public void setLineSize(double i);

    void setAlpha(double i);

    void setFillAlpha(double i);

    void setFontSize(double i);

    void setAntialiasing(boolean flag);

    void setPointColor(Vec cp);

    void setLineColor(Vec cp);

    void setFillColor(Vec cp);

    void setTextColor(Vec cp);

    void beginDrawing(Graphics2D g);

    void endDrawing(Graphics2D g);

    void drawBackground(Graphics2D g);

    void drawForeground(Graphics2D g);

    void setBorderColor(Vec cp);

    void drawPointHalo(Vec cp, Graphics2D g);

    void drawPointShadow(Vec cp, Graphics2D g);

    /**
     * Unlike the other drawing methods, the conic methods take no Graphics2D, so any target must
     * come from the implementation's own state.
     */
    void drawConics(Conic ic, Conic ic1);

    void fillConics(Conic ic, Conic ic1);

    /**
     * NullPortRenderer returns null here, so callers must handle a missing Region.
     */
    Region computeRegion(Vec v1, Vec v2, Parallelogram parallelogram, int width, int height, Graphics2D g, Region region);

    /**
     * Takes a plain Graphics rather than Graphics2D, together with an Options object.
     */
    void drawDocument(Document document, Graphics g, Options options);

    void drawImage(BufferedImage bi, Vec position, Graphics2D g, AffineMatrix am);

    void drawImageCentered(BufferedImage bi, Vec position, Graphics2D g, AffineMatrix am);

    void drawTransformedImage(BufferedImage bi, Graphics2D g, AffineMatrix am);

    /**
     * NullPortRenderer returns null from both matrix methods, not the existing matrix.
     */
    AffineMatrix positionMatrix(Vec position, AffineMatrix existingMatrix);

    AffineMatrix imageMatrix(BufferedImage bi, AffineMatrix existingMatrix);

    void drawPointImages(VecProvider vp, int length, Graphics2D g, ImageResource ir);

    /**
     * Two int positions come before and two after the Graphics2D, so arguments are easy to swap
     * without a compile error.
     */
    void drawEdges(VecProvider vp, int length, int index, Graphics2D g, int edgeIsE, int edgePropSize);

    void setBackgroundColor(Vec v);

    void drawScreenPoint(double x, double y, Graphics2D g);

    void drawScreenLine(double x1, double y1, double x2, double y2, Graphics2D g);

    /**
     * Print a text label at a given position on the screen.
     */
    void drawText(double x, double y, String text, Graphics2D g);

    void fillScreenRect(double x1, double y1, double x2, double y2, Graphics2D g);

    void drawScreenRect(double x1, double y1, double x2, double y2, Graphics2D g);

    void setArrowSize(double i);

    void setDashArray(float[] floatDashArray);

    void setDashScale(double i);

    void setHighlightColor(Vec v);

    void setDashed(boolean flag);

    void drawLine(Vec cp, Graphics2D g);

    /**
     * PooledSegmentPort.draw calls this with its stored endpoints and its arc flag as the beveled
     * argument.
     */
    void drawSegment(Vec cp, Vec cp1, Graphics2D g, boolean beveled);

    void setBevelCorner(Vec cp, Vec cp1, Vec cp2, double bevelPct);

    void drawMarker(Graphics2D g, int height, double x, double y);

    void drawCircle(double centerX, double centerY, double radius, Graphics2D g);

    void fillCircle(double centerX, double centerY, double radius, Graphics2D g);

    void setZoom(double i);

    /**
     * Takes a raw ArrayList, so the element type is not checked at compile time.
     */
    void drawPointList(Graphics2D g, ArrayList points);

    void fillPolygon(Vec av[], int corners, Graphics2D gPort);
}
