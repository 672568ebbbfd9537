/*
 * Wraps another Renderer and forwards most calls to it unchanged. Only values tied to a fade range
 * are altered: opacity and texture twist are scaled by the cube of (end - start) / end, and point
 * radius is scaled by fade raised to 1 minus that ratio while fade is below 1. A group of draw
 * methods do nothing here, so their output never reaches the wrapped renderer, and createBuffer
 * returns null. The setters for start, end and fade only store values, which take effect at the
 * next scaled call.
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

public class FadeRenderer implements Renderer {
	private Renderer r;
	
	
	/**
	 * Start of the fade range, 0 by default. With the default end of 1 the ratio is 1, which
	 * leaves the scaled values unchanged.
	 */
	private double start;
	/**
	 * Divisor of the ratio. An end of 0 makes the ratio infinite, or NaN when start is also 0, and
	 * that value is passed on to the wrapped renderer.
	 */
	private double end=1;
	/**
	 * Used only by setPointRadius; at 1 or above the radius is forwarded unscaled.
	 */
	private double fade=1;
	

	
	public double getFade() {
		return fade;
	}
	
	/**
	 * No range check. A negative fade gives NaN from Math.pow unless 1 minus the ratio is a whole
	 * number.
	 */
	public void setFade(double fade) {
		this.fade = fade;
	}
	
	
	/**
	 * Nothing is recomputed here; the ratio is derived afresh on each setOpacity, setPointRadius
	 * and drawTexturedLine call.
	 */
	public void setStart(double start) {
		this.start = start;
	}
	public void setEnd(double end) {
		this.end = end;
	}
	
	
	@Override
	public void setTickSize(double tickSize) {
		 r.setTickSize(tickSize);
	}


	/**
	 * The path is discarded: nothing is drawn and the wrapped renderer is not called.
	 */
	@Override
	public void drawPath(Graphics2D g, ArrayList<Vec> path) {
		
	}
	
	/**
	 * Every forwarded call dereferences r, so a null r surfaces as a NullPointerException at the
	 * first such call.
	 */
	public FadeRenderer(Renderer r) {
		this.r = r;
	}

	@Override
	public void drawLabel(Graphics2D g, Vec v, String text) {
		r.drawLabel(g, v, text);
	}

	
	@Override
	public void drawText(Graphics2D g, String text, double x, double y, int align) {
		r.drawText(g, text, x, y, align);
	}
	
	
	@Override
	public void drawLabelFull(Graphics2D g, Vec v, String text, double d,
			boolean textAnti, boolean shapeAnti, String style) {
		r.drawLabelFull(g, v, text, d, textAnti, shapeAnti, style);
	}
	
	
	@Override
	public void drawTextFull(Graphics2D g, String text, double x, double y, int align, boolean textAnti, boolean shapeAnti, String style) {
		r.drawTextFull(g, text, x, y, align, textAnti, shapeAnti, style);
	}
	
	
	@Override
	public void drawPoint(Vec v, Graphics2D g) {
		r.drawPoint(v, g);
	}

	@Override
	public void drawVector(Graphics2D g, Vec v) {
		r.drawVector(g, v);
	}

	@Override
	public void drawObjectAt(Graphics2D g, Vec v, DrawTarget s) {
		r.drawObjectAt(g, v, s);
	}

	@Override
	public void drawTexturedLine(Graphics2D g, Vec a, Vec b, boolean dashed, DrawTarget s, BufferedImage texture, float twist, int mode) {
		// scaled by the cube of the remaining fraction of the fade range
		double factor = (end-start)/end;
		// With start 0.5 and end 1 the ratio is 0.5, so a twist of 2 reaches the wrapped renderer
		// as 2 * 0.125 = 0.25. With the default range the twist passes through as is.
		r.drawTexturedLine(g, a, b, dashed, s, texture, (float)(twist*factor*factor*factor), mode);
	}
	
	@Override
	public void drawLine(Graphics2D g, Vec a, Vec b, boolean dashed, DrawTarget s) {
		r.drawLine(g, a, b, dashed, s);
	}

	
	
	@Override
	public void drawTriangle(Vec a, Vec b, Vec c, Graphics2D g2) {
		r.drawTriangle(a, b, c, g2);
	}

	@Override
	public void drawPolygon(Vec lastP[], int size, Graphics2D g) {
		r.drawPolygon(lastP, size, g);
	}

	@Override
	public void fillPolygon(Vec lastP[], int size, Graphics2D g) {
		r.fillPolygon(lastP, size, g);
	}

	@Override
	public void drawShape(Shape shape, Graphics2D g) {
		r.drawShape(shape, g);
	}

	@Override
	public void fillShape(Shape shape, Graphics2D g) {
		r.fillShape(shape, g);
	}

	
	
	
	@Override
	public void setStrokeWidth(double d) {
		r.setStrokeWidth(d);
	}

	@Override
	public void setPointRadius(double d) {
		// Only a fade below 1 scales the radius; fade has no effect on opacity or twist.
		if (fade<1) {
			double factor = (end-start)/end;
			// As the ratio falls from 1 to 0, the multiplier moves from fade^0 = 1 to fade itself.
			// For example, fade 0.25 with ratio 0.5 gives 0.25^0.5 = 0.5, so a radius of 4 is
			// forwarded as 2.
			double m =  Math.pow(fade, 1-factor);
			r.setPointRadius(d*m);
		} else {
			r.setPointRadius(d);
		}
	}
	
	
	@Override
	public void setFontSize(double d) {
		r.setFontSize(d);
	}

	@Override
	public void setOpacity(double d) {
		double factor = (end-start)/end;
		// Uses the same cube as the twist: start 0.5 and end 1 turn an opacity of 0.8 into 0.8 *
		// 0.125 = 0.1, and a start equal to end forwards 0.
		r.setOpacity(d*factor*factor*factor);
	}
	
	@Override
	public void setDashScale(double d) {
		r.setDashScale(d);
	}

	@Override
	public void setAntialiasing(boolean b) {
		r.setAntialiasing(b);
	}


	@Override
	public void setOrigin(Vec a) {
		r.setOrigin(a);
	}

	@Override
	public void setOffset(Vec a) {
		r.setOffset(a);
	}

	@Override
	public void setCenter(Vec a) {
		r.setCenter(a);
	}

	@Override
	public void setTranslation(Vec a) {
		r.setTranslation(a);
	}

	
	
	@Override
	public void drawBorder(Graphics2D g2) {
		r.drawBorder(g2);
	}


	@Override
	public void drawGrid(Graphics2D g2) {
		r.drawGrid(g2); 
	}


	@Override
	public void drawAxes(Graphics2D g2) {
		r.drawAxes(g2);
	}


	@Override
	public void beginFrame(Graphics2D g2) {
		r.beginFrame(g2);
	}


	@Override
	public void setHighlight(Vec pos) {
		r.setHighlight(pos);
	}


	/**
	 * Handles, markers, pivots and segments are neither drawn nor forwarded.
	 */
	@Override
	public void drawHandle(Vec pos, Graphics2D g2) {
	}


	@Override
	public void drawMarker(Vec pos, Graphics2D g2) {
	}

	
	@Override
	public void setRange(Interval rh, Interval rv) {
		r.setRange(rh, rv);
	}

	@Override
	public void setClipRange(Interval rh, Interval rv) {
		r.setClipRange(rh, rv);
	}

	
	/**
	 * Draws nothing.
	 */
	public void paintImage(BufferedImage backImage, double sx, double sy, double w, double h, Graphics g) {}

	
	/**
	 * Draws nothing and returns the caller's frame unchanged.
	 */
	@Override
	public Frame2 drawSampledCurve(Vec curve, Vec p1, Viewport viewport, int size, int outlineR, Graphics2D g, Frame2 oldFrame) {
		return oldFrame;
	}

	@Override
	public void drawComponent(Layer layer, Graphics g, Settings options) {
	}

	
	
	/**
	 * Plain drawImage is dropped, while drawImageScaled and drawImageAt below are forwarded.
	 */
	@Override
	public void drawImage(BufferedImage texture, Vec p, Graphics2D g, Transform2 tr) {
	}
	@Override
	public void drawImageScaled(BufferedImage texture, Vec p, Graphics2D g, Transform2 tr) {
		r.drawImageScaled(texture, p, g, tr);
	}
	
	@Override
	public void drawImageAt(BufferedImage texture, Graphics2D g, Transform2 tr) {
		r.drawImageAt(texture, g, tr);
	}
	
	
	
	/**
	 * Both projected-line calls are dropped, so PooledDcCommand and PooledVecCommand strokes
	 * replayed through this renderer produce no output.
	 */
	@Override
	public void drawProjectedLine(Vec start, Vec end, Projection projection, int mask, Graphics2D g, FillMode fill) {
	}
	 
	
	@Override
	public void drawProjectedLineSampled(Vec start, Vec end, Projection projection, int mask, int divisor, Graphics2D g, int div, int ofs) {
	}
	
	/**
	 * Returns null, so callers get no buffer from this renderer.
	 */
	public BufferedImage createBuffer(int width, int height) {
		return null;
	}

	
	@Override
	public void setReference(Vec pivot) {
		r.setReference(pivot);
	}


	@Override
	public void drawDot(double x, double y, Graphics2D gr) {
		r.drawDot(x, y, gr);
	}


	@Override
	public void drawRectangle(double x0, double y0, double x, double y,
			Graphics2D g2) {
		r.drawRectangle(x0, y0, x, y, g2);
	}


	@Override
	public void drawTextAt(double x, double y, String text, Graphics2D g) {
		r.drawTextAt(x, y, text, g);
	}


	@Override
	public void drawEllipse(double x, double y, double rx, double ry, Graphics2D g) {
		r.drawEllipse(x, y, rx, ry, g);
	}


	@Override
	public void fillEllipse(double x, double y, double rx, double ry, Graphics2D g) {
		r.fillEllipse(x, y, rx, ry, g);
	}


	@Override
	public void setTextScale(double scale) {
		r.setTextScale(scale);
	}


	@Override
	public void setDashPattern(float[] dashArray) {
		r.setDashPattern(dashArray);
	}


	@Override
	public void setMarkerSize(double d) {
		r.setMarkerSize(d);
	}


	@Override
	public void setPivot(Vec pivot) {
		r.setPivot(pivot);
	}


	@Override
	public void setGridVisible(boolean b) {
		r.setGridVisible(b);
	}

	@Override
	public void drawPivot(Vec pivot, Graphics2D gr) {
	}

	@Override
	public void drawSegment(Vec p1, Vec p2, Graphics2D gr, boolean tick) {
	}

	
	@Override
	public void drawArc(Vec center, Vec s1, Vec s2, double len) {
		r.drawArc(center, s1, s2, len);
	}

	@Override
	public void drawRadialMarker(Graphics2D g2, int i, double x0, double y0) {
		r.drawRadialMarker(g2, i, x0, y0);
	}


	@Override
	public void drawCircleAt(double x, double y, double rr, Graphics2D g2) {
		r.drawCircleAt(x, y, rr, g2); 
	}

	@Override
	public void fillCircle(double x, double y, double rr, Graphics2D g2) {
		r.fillCircle(x, y, rr, g2);
	}


	@Override
	public void drawPolygonStyled(Vec[] p, int n, Graphics2D g, int style) {
		r.drawPolygonStyled(p, n, g, style);
	}


	@Override
	public void drawShapeWithWidth(Shape shape, Graphics2D g, int width) {
		r.drawShapeWithWidth(shape, g, width);
	
	}


	/**
	 * Reads pass straight through to the wrapped renderer with no fade applied.
	 */
	@Override
	public BasisElement getCurrentElement() {
		return r.getCurrentElement();
	}
	
	@Override
	public Transform2 mapVector(Vec dir, Transform2 imageTransform) {
		return r.mapVector(dir, imageTransform);
	}
	@Override
	public Transform2 computeImageTransform(BufferedImage texture, Transform2 imageTransform) {
		return r.computeImageTransform(texture, imageTransform);
	}
	
	
}
