/*
 * Drawing interface with primitive draw and fill methods that take points as Vec or plain doubles
 * together with a Graphics2D, setters for stroke width, point radius, font size, opacity, dashes,
 * antialiasing and placement vectors, and the per-frame calls beginFrame, drawGrid, drawAxes and
 * drawBorder. ThreePointArc.draw is one shown caller, passing its stored points and radius to
 * drawArc.
 */
package de.telnetec.ports;

import de.telnetec.api.DrawTarget;
import de.telnetec.geometry.BasisElement;
import de.telnetec.math.Interval;
import de.telnetec.math.Transform2;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public interface Renderer {

    /**
     * A translation by (0, 0) leaves every point in place, so this equals the identity transform;
     * as an interface field it is implicitly public, static and final.
     */
    static final AffineTransform IDENTITY_TRANSFORM = AffineTransform.getTranslateInstance(0, 0);

    void drawPoint(Vec p, Graphics2D g);

    void drawVector(Graphics2D g, Vec v);

    void drawLine(Graphics2D g, Vec p1, Vec p2, boolean isClipped, DrawTarget clipTarget);

    /**
     * Takes the same first five arguments as drawLine, plus a texture image and two texture
     * parameters.
     */
    void drawTexturedLine(Graphics2D g,
                          Vec p1,
                          Vec p2,
                          boolean isClipped,
                          DrawTarget clipTarget,
                          BufferedImage texture,
                          float textureScaleX, int textureStartX);

    /**
     * drawPolygon, drawPolygonStyled and fillPolygon share the form of a Vec array followed by an
     * int count.
     */
    void drawPolygon(Vec p[], int n, Graphics2D g);

    void drawPolygonStyled(Vec p[], int n, Graphics2D g, int mode);

    void fillShape(Shape p, Graphics2D g);

    void drawShape(Shape s, Graphics2D g);

    void drawShapeWithWidth(Shape s, Graphics2D g, int width);

    void drawTriangle(Vec a, Vec b, Vec c, Graphics2D g);

    void drawLabel(Graphics2D g, Vec pos, String text);

    void drawText(Graphics2D g, String text, double x, double y, int alignment);

    /**
     * The full variants of drawLabel and drawText add flags for LaTeX rendering and antialiasing
     * and a color given as a String.
     */
    void drawLabelFull(Graphics2D g, Vec pos, String text, double width, boolean asLatex, boolean antialias, String color);

    void drawTextFull(Graphics2D g, String text, double x, double y, int alignment, boolean asLatex, boolean antialias, String color);

    void drawObjectAt(Graphics2D g, Vec p, DrawTarget o);

    void setStrokeWidth(double strokeWidth);

    void setPointRadius(double radius);

    void setFontSize(double size);

    void setOpacity(double opacity);

    void setDashScale(double v);

    void setAntialiasing(boolean a);

    void setOrigin(Vec origin);

    void setOffset(Vec offset);

    void setCenter(Vec center);

    void setTranslation(Vec v);

    void beginFrame(Graphics2D g);

    void drawGrid(Graphics2D g);

    void drawAxes(Graphics2D g);

    void drawBorder(Graphics2D g);

    void setHighlight(Vec highlight);

    void drawHandle(Vec v, Graphics2D g);

    void drawMarker(Vec objectPosition, Graphics2D g);

    void drawPivot(Vec objectPosition, Graphics2D g);

    void setRange(Interval x, Interval y);

    void setClipRange(Interval x, Interval y);

    Frame2 drawSampledCurve(Vec p1, Vec p2, Viewport viewport, int lt, int lm, Graphics2D g, Frame2 lpt);

    void drawSegment(Vec p1, Vec p2, Graphics2D g, boolean shortened);

    /**
     * Takes no Graphics2D, unlike the other draw methods, which all take a Graphics or Graphics2D;
     * ThreePointArc.draw passes its radius as the winding argument.
     */
    void drawArc(Vec start, Vec end, Vec center, double winding);

    void drawRadialMarker(Graphics2D g, int style, double x, double y);

    void drawComponent(Layer comp, Graphics g, Settings settings);

    void drawImageAt(BufferedImage image, Graphics2D g, Transform2 transform);

    void drawImage(BufferedImage img, Vec pos, Graphics2D g, Transform2 transform);

    void drawImageScaled(BufferedImage docsImage, Vec corner, Graphics2D g, Transform2 transform);

    Transform2 mapVector(Vec direction, Transform2 vectorTransform);

    Transform2 computeImageTransform(BufferedImage image, Transform2 scale);

    /**
     * Both projected-line methods take a Projection and a minimum segment length; the sampled form
     * adds a depth and two side ints in place of a FillMode.
     */
    void drawProjectedLine(Vec p1, Vec p2, Projection projection, int minSegLength, Graphics2D g, FillMode sides);

    void drawProjectedLineSampled(Vec p1, Vec p2, Projection projection, int minSegLength, int depth, Graphics2D g, int sideX, int sideY);

    void setReference(Vec ref);

    void drawDot(double x, double y, Graphics2D g);

    void drawRectangle(double x, double y, double width, double height, Graphics2D g);

    void drawTextAt(double x, double y, String text, Graphics2D g);

    void fillRectangle(double x, double y, double width, double height, Graphics2D g);

    void drawEllipse(double x, double y, double width, double height, Graphics2D g);

    void setTextScale(double v);

    void setDashPattern(float[] dashes);

    void setMarkerSize(double size);

    void setPivot(Vec pivot);

    void setGridVisible(boolean visible);

    void drawCircleAt(double xc, double yc, double rc, Graphics2D g);

    void fillCircle(double xc, double yc, double rc, Graphics2D g);

    void setTickSize(double s);

    void drawPath(Graphics2D g, ArrayList<Vec> vertices);

    void fillPolygon(Vec p[], int n, Graphics2D g);

    BasisElement getCurrentElement();
}
