/*
 * Implements each PortRenderer method it declares as a no-op. Drawing calls and style setters
 * change nothing, and computeRegion, positionMatrix and imageMatrix return null. The constructor
 * ignores its TextPort, so instances hold no state and all behave alike. It can be passed wherever
 * a PortRenderer is required but no output should appear.
 */
package de.telnetec.ports;

import de.telnetec.api.ArcListener;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.Conic;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

final class NullPortRenderer implements PortRenderer {

	/**
	 * The TextPort argument is neither stored nor read, so construction has no side effects.
	 */
	public NullPortRenderer(TextPort textPort) {
	}

	public final void drawPoint(Vec v, Graphics2D g) {
	}

	public final void drawVertex(Graphics2D g2, Vec v) {
	}

	public final void drawArc(Graphics2D g2, Vec v, Vec v1, boolean flag,
			ArcListener gl) {
	}

	public final void drawTexturedArc(Graphics2D g2, Vec v, Vec v1, boolean flag,
			ArcListener gl, BufferedImage bi, float f, int i) {
	}

	public final void drawPolygon(Vec av[], int i, Graphics2D g) {
	}

	public final void drawPolygonInMode(Vec av[], int i, Graphics2D g, int j) {
	}

	public final void fillShape(Shape shape, Graphics2D g) {
	}

	public final void drawShape(Shape shape, Graphics2D g) {
	}

	public final void drawShapeInMode(Shape shape, Graphics2D g, int state) {
	}

	public final void drawAngleMark(Vec v, Vec v1, Vec v2, Graphics2D g) {
	}

	public final void drawLabel(Graphics2D g2, String s, double d, double d1, int i) {
	}

	public final void drawStyledLabel(Graphics2D g2, String label, double x, double y, int charCode,
			boolean bb, boolean bi, String font) {
	}

	public final void drawArcAt(Graphics2D g2, Vec v, ArcListener gl) {
	}

	/**
	 * Style setters keep no state. The size, alpha or colour given here cannot affect any later
	 * call.
	 */
	public final void setPointSize(double d) {
	}

	public final void setLineSize(double d) {
	}

	public final void setAlpha(double d) {
	}

	public final void setFillAlpha(double d) {
	}

	public final void setFontSize(double d) {
	}

	public final void setAntialiasing(boolean flag) {
	}

	public final void setPointColor(Vec v) {
	}

	public final void setLineColor(Vec v) {
	}

	public final void setFillColor(Vec v) {
	}

	public final void setTextColor(Vec v) {
	}

	/**
	 * beginDrawing and endDrawing need no pairing here. Calling either alone, or in any order,
	 * leaves the Graphics2D untouched.
	 */
	public final void beginDrawing(Graphics2D g) {
	}

	public final void endDrawing(Graphics2D gPort) {
	}

	public final void drawBackground(Graphics2D gPort) {
	}

	public final void drawForeground(Graphics2D gPort) {
	}

	public final void setBorderColor(Vec v) {
	}

	public final void drawPointHalo(Vec v, Graphics2D g) {
	}

	public final void drawPointShadow(Vec v, Graphics2D g) {
	}

	public final void drawConics(Conic iconic, Conic iconic1) {
	}

	public final void fillConics(Conic iconic, Conic iconic1) {
	}

	/**
	 * Returns null rather than a Region. region1 and the parallelogram are not read or filled, so
	 * callers that use the result must accept null.
	 */
	public final Region computeRegion(Vec v, Vec v1, Parallelogram region,
			int i, int j, Graphics2D g, Region region1) {
		return null;
	}

	/**
	 * Draws nothing of the document. The Graphics target and options are not touched.
	 */
	public final void drawDocument(Document doc, Graphics g, Options options) {
	}

	public final void drawImage(BufferedImage bi, Vec v, Graphics2D g,
			AffineMatrix am) {
	}

	public final void drawImageCentered(BufferedImage bi, Vec v, Graphics2D g,
			AffineMatrix am) {
	}

	public final void drawTransformedImage(BufferedImage bi, Graphics2D g, AffineMatrix am) {
	}

	/**
	 * Returns null, not the passed matrix a, so a caller that chains the result gets null.
	 */
	public final AffineMatrix positionMatrix(Vec v, AffineMatrix a) {
		return null;
	}

	/**
	 * Returns null whatever the image and matrix are.
	 */
	public final AffineMatrix imageMatrix(BufferedImage bi, AffineMatrix a) {
		return null;
	}

	/**
	 * Neither the VecProvider nor the ImageResource is read, so no images are fetched or drawn.
	 */
	public final void drawPointImages(VecProvider vp, int i, Graphics2D g, ImageResource imagerenderer) {
	}

	public final void drawEdges(VecProvider vp, int i, int j, Graphics2D g, int k, int i1) {
	}

	public final void setBackgroundColor(Vec v) {
	}

	public final void drawScreenPoint(double d, double d1, Graphics2D g) {
	}

	public final void drawScreenLine(double d, double d1, double d2, double d3, Graphics2D g) {
	}

	public final void drawText(double d, double d1, String s, Graphics2D g) {
	}

	public final void fillScreenRect(double d, double d1, double d2, double d3, Graphics2D g) {
	}

	public final void drawScreenRect(double d, double d1, double d2, double d3, Graphics2D g) {
	}

	public final void setArrowSize(double d) {
	}

	public final void setDashArray(float af[]) {
	}

	public final void setDashScale(double d) {
	}

	public final void setHighlightColor(Vec v) {
	}

	public final void setDashed(boolean flag) {
	}

	public final void drawLine(Vec v, Graphics2D g) {
	}

	/**
	 * PooledSegmentPort.draw forwards its endpoints and arc flag here. With this renderer the
	 * segment is skipped whatever the flag.
	 */
	public final void drawSegment(Vec v, Vec v1, Graphics2D g, boolean flag) {
	}

	public final void setBevelCorner(Vec v, Vec v1, Vec v2, double d) {
	}

	public final void drawMarker(Graphics2D g, int i, double d, double d1) {
	}

	public final void drawCircle(double d, double d1, double d2, Graphics2D g) {
	}

	public final void fillCircle(double d, double d1, double d2, Graphics2D g) {
	}

	public final void setZoom(double d) {
	}

	public final void drawPointList(Graphics2D gPort, ArrayList arraylist) {
	}

	public final void fillPolygon(Vec av[], int i, Graphics2D g) {
	}
}
