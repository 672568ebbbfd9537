/*
 * Wraps another PortRenderer and passes most calls straight to it, but scales three of them by the
 * ratio hog = (end-start)/end. Fill transparency and line width are multiplied by hog cubed, and
 * font size by fade raised to 1-hog. The fade values are read at the moment each call is made, so
 * setStart, setEnd and setFade must come before the calls they are meant to affect. Several
 * methods draw nothing, and computeRegion returns its hitRegion argument unchanged.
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

public final class FadePainter implements PortRenderer {

	/**
	 * The wrapped renderer must not be null, because every forwarding method dereferences it.
	 */
	public FadePainter(PortRenderer t1) {
		target = t1;
	}

	/**
	 * Receives every forwarded call. Apart from the three fade values, this class keeps no drawing
	 * state of its own.
	 */
	private PortRenderer target;

	/**
	 * Defaults to 0. With end at 1 this makes hog equal 1, so nothing is scaled.
	 */
	private double start;

	/**
	 * Divisor of hog. A value of 0 makes the double division yield infinity or NaN rather than
	 * throw an exception.
	 */
	private double end = 1;

	/**
	 * Base of the font-size factor. At its default of 1, setFontSize skips scaling.
	 */
	private double fade = 1;
	
	/**
	 * Only setFontSize reads this value.
	 */
	public final void setFade(double e) {
		fade = e;
	}

	public final void setStart(double s) {
		start = s;
	}

	public final void setEnd(double s) {
		end = s;
	}

	/**
	 * Ignores the list, so nothing is drawn.
	 */
	public final void drawList(Graphics2D g, ArrayList list) {
	}

	public final void drawText(Graphics2D g, String text, double x, double y, int anchor) {
		target.drawText(g, text, x, y, anchor);
	}

	/**
	 * Passes the width through unscaled; only setLineWidth applies hog.
	 */
	public final void setWidth(double w) {
		target.setWidth(w);
	}

	public final void drawStyledText(Graphics2D g, String text, double x, double y, int anchor, boolean bold, boolean italic, String fontsize) {
		target.drawStyledText(g, text, x, y, anchor, bold, italic, fontsize);
	}

	public final void drawPoint(Vec p1, Graphics2D g) {
		target.drawPoint(p1, g);
	}

	public final void drawLine(Graphics2D g, Vec p) {
		target.drawLine(g, p);
	}

	public final void drawCircle(Graphics2D g, Vec a, ArcListener c) {
		target.drawCircle(g, a, c);
	}

	public final void fillArc(Graphics2D g, Vec a, Vec b, boolean big, ArcListener c, BufferedImage wallpaper, float transparency, int gradient) {

		// Worked example: start 0.25 and end 1 give hog 0.75 and a factor of 0.421875, so a
		// transparency of 0.8 becomes about 0.34. If start is greater than end, the factor is
		// negative.
		final double hedgehog=end-start;
		final double hog=hedgehog/end;
		// transparency fades with the cube of the remaining fraction
		transparency = (float) (transparency*hog*hog*hog);

		target.fillArc(g, a, b, big, c, wallpaper, transparency, gradient);
	}

	public final void drawArc(Graphics2D g, Vec a, Vec b, boolean big, ArcListener c) {
		target.drawArc(g, a, b, big, c);
	}

	public final void drawTriangle(Vec p1, Vec p2, Vec p3, Graphics2D g) {
		target.drawTriangle(p1, p2, p3, g);
	}

	public final void drawPolygon(Vec[] points, int threshold, Graphics2D g) {
		target.drawPolygon(points, threshold, g);
	}

	public final void fillPolygon(Vec[] points, int threshold, Graphics2D g) {
		target.fillPolygon(points, threshold, g);
	}

	public final void fillPolygonScaled(Vec[] points, int threshold, Graphics2D g, int factor) {
		target.fillPolygonScaled(points, threshold, g, 0);
	}

	public final void drawShapeWithDetail(Shape s, Graphics2D g, int smallDet) {
		target.drawShapeWithDetail(s, g, 0);
	}
	
	public final void drawShape(Shape s, Graphics2D g) {
		target.drawShape(s, g);
	}	

	public final void fillShape(Shape s, Graphics2D g) {
		target.fillShape(s, g);
	}

	public final void setPointSize(double size) {
		target.setPointSize(size);
	}

	public final void setFontSize(double size) {
		// Skipped when fade is 1 or more, so the default leaves font sizes unchanged.
		if (fade<1) {
			final double hedgehog=end-start;
			final double hog=hedgehog/end;
			// Example: fade 0.5, start 0.5 and end 1 give hog 0.5 and a factor of 0.5^0.5 ≈ 0.707,
			// so size 12 becomes about 8.5. When hog is 1 the exponent is 0 and the factor is 1.
			size = (Math.pow(fade, 1-hog))*size;
		}
		target.setFontSize(size);
	}

	public final void setLabelSize(double size) {
		target.setLabelSize(size);
	}

	public final void setLineWidth(double size) {
		final double hedgehog=end-start;
		final double hog=hedgehog/end;

		// Example: start 0.5 and end 1 give hog 0.5 and a factor of 0.125, so a width of 4 is sent
		// as 0.5.
		target.setLineWidth(size*hog*hog*hog);
	}

	public final void setScale(double s) {
		target.setScale(s);
	}

	public final void setAntialias(boolean s) {
		target.setAntialias(s);
	}

	public final void setColor(Vec points) {
		target.setColor(points);
	}

	public final void setFillColor(Vec pixels) {
		target.setFillColor(pixels);
	}

	public final void setTextColor(Vec t) {
		target.setTextColor(t);
	}

	public final void setLabelColor(Vec point) {
		target.setLabelColor(point);
	}

	/**
	 * Paint bracketing and the save and restore of state go directly to the target, so the
	 * target's state is the one in use.
	 */
	public final void beginPaint(Graphics2D g) {
		target.beginPaint(g);
	}

	public final void endPaint(Graphics2D g) {
		target.endPaint(g);
	}

	public final void saveState(Graphics2D graphics2D) {
		target.saveState(graphics2D);
	}

	public final void restoreState(Graphics2D g) {
		target.restoreState(g);
	}


	public final void setOrigin(Vec o) {
		target.setOrigin(o);
	}



	public final void drawInfiniteLine(Vec linePoints, Graphics2D lazyBuffer) {
		
	}

	public final void drawRay(Vec linePoints, Graphics2D lazyBuffer) {
		
	}


	public final void drawConic(Conic conic, Conic orientation) {
		target.drawConic(conic, orientation);
	}

	public final void fillConic(Conic conic, Conic orientation) {
		target.fillConic(conic, orientation);
	}

	/**
	 * Hands back the given region without consulting the target or the points.
	 */
	public final Region computeRegion(Vec p1, Vec p2, ViewTransform m, int width, int height, Graphics2D g, Region hitRegion) {
		return hitRegion;
	}

	public final void drawImageAt(BufferedImage offscreen,
			Vec matrix,
			Graphics2D g,
			AffineMatrix transform) {
		
	}

	public final void drawTransformedImage(BufferedImage offscreen,
			Vec matrix,
			Graphics2D g,
			AffineMatrix transform) {
		target.drawTransformedImage(offscreen, matrix, g, transform);
		
	}

	public final void drawImage(BufferedImage offscreen,
			Graphics2D g,
			AffineMatrix transform) {
		target.drawImage(offscreen, g, transform);
	}

	public final void drawCross(Vec linePoints, Graphics2D lazyBuffer) {
		
	}

	public final void renderDocument(Document doc, Graphics graphics, Options opt) {
		
	}

	public final void drawTile(VecProvider image, int num, Graphics2D g, ImageResource style) {
		
	}

	public final void drawImageRegion(VecProvider image,
			int x,
			int y,
			Graphics2D g,
			int width,
			int height) {
		
	}

	public final AffineMatrix updateTransform(Vec point, AffineMatrix matrix) {
		return target.updateTransform(point, matrix);
	}

	public final AffineMatrix imageTransform(BufferedImage image, AffineMatrix matrix) {
		return target.imageTransform(image, matrix);
	}

	public final void setHighlightColor(Vec point) {
		target.setHighlightColor(point);
	}

	public final void drawPixel(double x, double y, Graphics2D g) {
		target.drawPixel(x, y, g);
	}

	public final void drawAngleMark(Vec firstPoint, Vec secondPoint, Vec thirdPoint, double alpha) {
			target.drawAngleMark(firstPoint, secondPoint, thirdPoint, alpha);

	}

	public final void drawLineSegment(double x, double y, double z1, double z2, Graphics2D graphics2D) {
		target.drawLineSegment(x, y, z1, z2, graphics2D);
	}

	public final void drawRectangle(double x, double y, double z1, double z2, Graphics2D graphics2D) {
		target.drawRectangle(x, y, z1, z2, graphics2D);
	}

	public final void fillRectangle(double x, double y, double z1, double z2, Graphics2D graphics2D) {
		target.fillRectangle(x, y, z1, z2, graphics2D);
	}

	public final void drawString(double x, double y, String lineText, Graphics2D g) {
		target.drawString(x,y,lineText,g);
		
	}

	public final void setArrowSize(double size) {
		target.setArrowSize(size);
	}

	/**
	 * Dash patterns are not affected by the fade.
	 */
	public final void setDashes(float[] dashes) {
		target.setDashes(dashes);
	}

	public final void setMarkerSize(double size) {
		target.setMarkerSize(size);
	}

	public final void setBackgroundColor(Vec p1) {
		target.setBackgroundColor(p1);
	}

	public final void setOpaque(boolean s) {
		target.setOpaque(s);
	}

	public final void drawArrow(Vec firstPoint, Vec secondPoint, Graphics2D g, boolean big) {
		
	}

	public final void drawSymbol(Graphics2D g, int shape, double size, double angle) {
		target.drawSymbol(g, shape, size, angle);
	}

	public final void drawCircleAt(double x, double y, double size, Graphics2D rendered) {
		target.drawCircleAt(x,y,size, rendered);
	}

	public final void fillCircleAt(double x, double y, double size, Graphics2D rendered) {
		target.fillCircleAt(x,y,size, rendered);
	}

}
