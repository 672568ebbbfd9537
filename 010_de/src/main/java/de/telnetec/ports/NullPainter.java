/*
 * Renderer that draws nothing. Every method body is empty, and the four methods with a return
 * value (drawSampledCurve, mapVector, computeImageTransform and getCurrentElement) return null. No
 * setter stores its argument, so calls such as setScale, setOpacity, setLineWidth or
 * setDashPattern leave no state for a later draw call to use. The Graphics2D passed in is never
 * touched, so its color, stroke, transform and clip stay as the caller left them.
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
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Renderer for text port.
 */
class NullPainter implements Renderer {

   final TextPort port;

   public NullPainter(TextPort port, ActionContext ac) {
      super();
      this.port = port;

   }

   @Override
   public void setOrigin(Vec o) {
   }

   /**
    * A frame begins without any setup, so no transform, clip or background is applied to g2.
    */
   @Override
   public void beginFrame(Graphics2D g2d) {
   }

   /**
    * Grid, axes and border calls all draw nothing, so the text port gets none of these decorations
    * through this renderer.
    */
   @Override
   public void drawGrid(Graphics2D g2) {
   }

   @Override
   public void drawAxes(Graphics2D g2) {
   }

   @Override
   public void drawBorder(Graphics2D g2) {
   }

   @Override
   public void setHighlight(Vec p) {
   }

   @Override
   public void drawHandle(Vec handle, Graphics2D g2) {

   }

   @Override
   public void drawMarker(Vec nearest, Graphics2D g2) {

   }

   /**
    * Ranges are dropped rather than kept, so no later call is clipped or scaled by them.
    */
   @Override
   public void setRange(Interval domain, Interval image) {
   }

   @Override
   public void setClipRange(Interval domain, Interval image) {
   }

   /**
    * Antialiasing hints on the Graphics2D are left as they were.
    */
   @Override
   public void setAntialiasing(boolean b) {
   }

   /**
    * Draws no curve and returns null as the last sample parameter, whatever lastT was passed in.
    */
   @Override
   public ParameterType drawSampledCurve(Vec first, Vec second, Viewport vp,
         int max, int min, Graphics2D g2, ParameterType lastT) {
      return null;
   }

   @Override
   public void setOffset(Vec offset) {

   }

   @Override
   public void setCenter(Vec c) {

   }

   /**
    * Returns null instead of oldT or a mapped transform, and the vector is ignored.
    */
   @Override
   public Transform2 mapVector(Vec vector, Transform2 oldT) {
      return null;
   }

   @Override
   public void drawProjectedLine(Vec p1, Vec p2, Projection vp, int min,
         Graphics2D g2, FillMode m) {
   }

   @Override
   public void drawLine(Graphics2D g2, Vec p1, Vec p2, boolean b,
         DrawTarget pix) {
   }

   @Override
   public void drawImage(BufferedImage sourceImage, Vec start, Graphics2D g2,
         Transform2 imageTransformation) {
   }

   @Override
   public void drawImageScaled(BufferedImage sourceImage, Vec start,
         Graphics2D g2, Transform2 imageTransformation) {
   }

   /**
    * Returns null, so a caller gets no transform for the image regardless of its size or the
    * transform passed in.
    */
   @Override
   public Transform2 computeImageTransform(BufferedImage image,
         Transform2 imageTransformation) {
      return null;
   }

   @Override
   public void drawTexturedLine(Graphics2D g2, Vec p1, Vec p2, boolean visible,
         DrawTarget pix, BufferedImage sourceImage, float alpha, int offset) {
   }

   @Override
   public void setReference(Vec center) {
   }

   @Override
   public void drawVector(Graphics2D g2, Vec vec) {

   }

   @Override
   public void drawProjectedLineSampled(Vec p1, Vec p2, Projection vp, int max,
         int min, Graphics2D g2, int screenX, int screenY) {
   }

   @Override
   public void drawDot(double i, double j, Graphics2D g2) {

   }

   /**
    * Opacity is not remembered, so later fills and strokes are unaffected by it.
    */
   @Override
   public void setOpacity(double opacity) {

   }

   @Override
   public void drawRectangle(double i, double j, double dli, double dlj,
         Graphics2D g2) {

   }

   @Override
   public void drawTextAt(double i, double j, String text, Graphics2D g2) {

   }

   @Override
   public void drawLabel(Graphics2D g2, Vec pos, String str) {

   }

   @Override
   public void drawText(Graphics2D g2, String str, double i, double j, int len) {

   }

   @Override
   public void fillRectangle(double ds, double e, double f, double g, Graphics2D g2) {

   }

   @Override
   public void drawPoint(
         Vec vec, Graphics2D g2) {

   }

   @Override
   public void drawEllipse(double x, double y, double width, double height,
         Graphics2D g2) {

   }

   @Override
   public void setFontSize(double fontSize) {

   }

   
   @Override
   public void setTextScale(double t) {

   }

   @Override
   public void setDashPattern(float[] f) {

   }

   @Override
   public void setMarkerSize(double t) {

   }

   @Override
   public void setPivot(Vec p) {

   }

   @Override
   public void setGridVisible(boolean visible) {

   }

   @Override
   public void drawPivot(Vec pivot, Graphics2D g2) {

   }

   @Override
   public void drawSegment(Vec v1, Vec v2, Graphics2D g2, boolean b) {

   }

   @Override
   public void drawArc(Vec m, Vec s, Vec e, double orientation) {

   }



   /**
    * The latex, fix and id options are ignored along with the text itself.
    */
   @Override
   public void drawLabelFull(Graphics2D g2, Vec pos, String str, double i,
         boolean latex, boolean fix, String id) {

   }

   @Override
   public void drawTextFull(Graphics2D g2, String str, double i, double j,
         int len, boolean latex, boolean fix, String id) {

   }

   @Override
   public void setScale(double scale) {

   }

   @Override
   public void drawTriangle(Vec a, Vec b, Vec c, Graphics2D g2) {

   }

   @Override
   public void setPointRadius(double radius) {

   }

   @Override
   public void fillShape(Shape Shape, Graphics2D g2) {

   }

   @Override
   public void drawRadialMarker(Graphics2D g2, int t, double cx, double cy) {

   }

   @Override
   public void drawCircleAt(double cx, double cy, double r, Graphics2D g2) {

   }

   /**
    * The path list is neither read nor changed.
    */
   @Override
   public void drawPath(Graphics2D g2, ArrayList<Vec> path) {

   }

   @Override
   public void fillPolygon(Vec[] path,int len,Graphics2D g2) {

   }

   /**
    * Returns null because no element is tracked while drawing.
    */
   @Override
   public BasisElement getCurrentElement() {
      return null;
   }

   @Override
   public void drawObjectAt(Graphics2D g2, Vec loc, DrawTarget dt) {
      
   }

   /**
    * Ignores the layer, graphics and settings, so the component draws nothing through this
    * renderer.
    */
   @Override
   public void drawComponent(Layer layer, Graphics graphics, Settings settings) {
      
   }

   @Override
   public void drawImageAt(BufferedImage image, Graphics2D g2, Transform2 imageTransformation ) {
      
   }

   @Override
   public void drawPolygon(Vec[] path, int len, Graphics2D g2) {
      
   }

   @Override
   public void drawPolygonStyled(Vec[] path, int len, Graphics2D g2, int style)
   {
      
   }

   @Override
   public void drawShape(Shape Shape, Graphics2D g2) {
      
   }

   @Override
   public void drawShapeWithWidth(Shape Shape, Graphics2D g2, int width) {
      
   }

   @Override
   public void setAnchor(Vec anchor) {

   }

   /**
    * The width is discarded, so strokes in any other call keep their current width.
    */
   @Override
   public void setLineWidth(double width) {

   }

   @Override
   public void setZoom(double zoom) {

   }

   @Override
   public void fillCircleAt(double cx, double cy, double r, Graphics2D g2) {

   }

}
