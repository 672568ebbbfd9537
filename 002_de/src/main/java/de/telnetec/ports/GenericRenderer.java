/*
 * Renders geometric primitives (points, segments, lines, polygons, shapes, text, images and plots)
 * onto a Graphics2D for a ViewPort, using java.awt directly and CGraphics for the basic strokes. A
 * world position reaches the screen through toPoint, which applies the current basis in bas and
 * then the viewport mapping. The results land in the scratch points dp1, dp2 and dp3, which each
 * call overwrites, so calls on one instance cannot overlap. Style comes from the
 * PortStrokeAppearance in app, filled by clamping setters and read at draw time. gsave pushes
 * copies of app, the basis pair and the clip onto three stacks, and grestore pops them back.
 * setOrigin fixes an anchor and a rotation that text, arrows and origin-relative drawing use
 * through a temporary Graphics2D transform.
 */
package de.telnetec.ports;

import de.telnetec.api.LineStorage;
import de.telnetec.geometry.PGBasis;
import de.telnetec.math.Mat;
import de.telnetec.math.Point2D;
import de.telnetec.math.RMat;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.MixColor;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Stack;

/*
 This is a Renderer implementation using only
 java.awt classes directly.
 It provides the basic drawing operations via
 calls to CGraphics, as well as basic polygon
 rendering, shape rendering, clipping and images.
 */
public class GenericRenderer implements Renderer {

	/**
	 * Scratch device point reused by almost every method as the output of toPoint; its value is
	 * only meaningful right after the call that filled it.
	 */
	protected Point2D dp1 = new Point2D();

	/**
	 * Second scratch device point, usually the other end of a segment or the unit-x image of the
	 * basis.
	 */
	protected Point2D dp2 = new Point2D();

	/**
	 * Third scratch device point, filled only by the shape methods with the image of the unit-y
	 * vector.
	 */
	protected Point2D dp3 = new Point2D();

	/**
	 * Device position of the "via" point that drawSegmentStroke(Vec, Vec, Vec, Graphics2D) uses to
	 * decide which way a segment runs.
	 */
	private Point2D via = new Point2D();

	/**
	 * Target port that maps frame coordinates to pixels and supplies the size, the colour space
	 * and the background colour passed to every colour lookup.
	 */
	ViewPort viewport;

	/**
	 * Current drawing style; the setters write into it, gsave pushes a copy, and grestore, reset
	 * and clearStacks replace the object itself.
	 */
	protected PortStrokeAppearance app = new PortStrokeAppearance();

	/**
	 * Current coordinate frame as a basis/inverse-basis pair; toPoint and the line methods read
	 * it, and the transformation setters and grestore change it.
	 */
	protected PGBasis bas = new PGBasis(null);

	public PGBasis getBas() {
		return bas;
	}

	/**
	 * One copy of app per gsave, popped by grestore.
	 */
	protected Stack<PortStrokeAppearance> apps = new Stack<PortStrokeAppearance>();

	/**
	 * Receives two entries per gsave, first the basis and then its inverse, so grestore must pop
	 * them in the reverse order.
	 */
	protected Stack<Mat> bases = new Stack<Mat>(); // at gstate, before
													// pushing

	protected Stack<Shape> clippathes = new Stack<Shape>(); // at gstate, before
	// pushing

	protected Vec tmpv1 = new Vec(0.0, 0.0, 0.0);

	/**
	 * Anchor for origin-relative drawing (text, arrows, rectangles, relative segments and points),
	 * given in frame coordinates and converted by toPoint whenever it is used.
	 */
	private Vec origin = new Vec(0.0, 0.0, 0.0);

	/**
	 * Point a hair further along the same cross-ratio family as origin; only its screen direction
	 * from origin matters, and that direction sets rotation.
	 */
	private Vec origin2 = new Vec(0.0, 0.0, 0.0);

	/**
	 * Angle in radians, as returned by Math.atan2 in device coordinates, by which
	 * setTransformFromOrigin rotates the graphics before origin-relative drawing.
	 */
	private double rotation;

	private int maxcount = -1;

	/**
	 * Empty dash pattern passed to CGraphics.drawLine wherever no custom pattern applies.
	 */
	static float[] defPattern = new float[] {};

	/**
	 * Because this constant is true, drawImageUpperLeft and drawImageMatrix send every non-affine
	 * transform straight to drawForward.
	 */
	private final static boolean FORWARD_RENDERING = true;

	/**
	 * Starts with the identity basis and identity inverse, so toPoint first maps world coordinates
	 * unchanged into the viewport.
	 */
	public GenericRenderer(ViewPort viewport) {
		bas.basis.assign(Mat.id);
		bas.invbasis.assign(Mat.id);
		this.viewport = viewport;
	}

	/**
	 * Draws the text left-aligned at offset 0,0 from the stored origin, in the current text size.
	 */
	public void drawStringStroke(Graphics2D g, Vec coo, String text) {
		drawStringStroke(g, text, 0.0, 0.0, 0);
	}

	/**
	 * Draws at offset 0,0 from the stored origin; the text size comes from app rather than the
	 * size argument.
	 */
	public void drawNobleStringStroke(Graphics2D g, Vec coo, String text,
			double size, boolean bold, boolean italics, String fontfamily) {
		drawNobleStringStroke(g, text, 0.0, 0.0, 0, bold, italics,
				fontfamily);
	}

	BufferedImage buffer = Java2DHelper.createTransparentImage(50, 50);

	/**
	 * align 0, 1 and 2 shift the text left by 0, half or all of its pixel width; any other value
	 * acts like 0. The position is relative to origin in the rotated frame.
	 */
	public void drawStringStroke(Graphics2D g, String text, double x, double y,
			int align) {
		double size = app.getTextSize();
		Font f = g.getFont();
		boolean fontChanged = false;
		// A new Font is only built when the size differs; the (int) cast truncates, so a text size
		// of 12.5 yields a 12-point font.
		if (f.getSize2D() != size) {
			Font fn = new Font(f.getName(), f.getStyle(), (int) size);
			g.setFont(fn);
			fontChanged = true;
		}
		
		FontMetrics fm = g.getFontMetrics();
		int width = fm.stringWidth(text);
		int off = 0;
		switch (align) {
		case 0: // left
			off = 0;
			break;
		case 1: // center
			off = width / 2;
			break;
		case 2: // right
			off = width;
			break;
		}
		// Moves and rotates g to the origin; the returned transform is restored at the end, after
		// the font.
		AffineTransform affineTransform = setTransformFromOrigin(g);
		g.setColor(app.getTextColor(viewport.colorSpace.background));
		// y is negated because device y grows downward while the caller's offset grows upward.
		g.drawString(text, (int) (x - off), (int) (-y));
		
		if (fontChanged) {
			g.setFont(f);
		}
		g.setTransform(affineTransform);
	}

	public void drawNobleStringStroke(Graphics2D g, String text, double x,
			double y, int align, boolean bold, boolean italics,
			String fontfamily) {
		// Unlike the plain string method, no transform is applied here; the offset is added to
		// origin's device point directly, with y subtracted for the downward axis.
		toPoint(origin, dp1);
		g.setColor(app.getTextColor(viewport.colorSpace.background));
		CGraphics.drawNobleString(text, dp1.getX() + x, dp1.getY() - y, align,
				app.getTextSize(), bold, italics, fontfamily, g);
	}

	/**
	 * Fills an axis-aligned square of side 2·size centred on the point, e.g. size 3 gives a 6×6
	 * box starting 3 px up and left.
	 */
	public void drawPointBoxStroke(Graphics2D g, Vec coo) {
		toPoint(coo, dp1);
		double size = app.getPointSize();
		double size2 = size * 2;
		{
			g.setColor(app.getPointColor(viewport.colorSpace.background));
			g.fillRect((int) (dp1.getX() - size), (int) (dp1.getY() - size),
					(int) size2, (int) size2);
		}
	}

	/**
	 * A point size of zero or less draws nothing, not even a border.
	 */
	public void drawPointStroke(Vec coo, Graphics2D g2d) {
		double size = app.getPointSize();
		if (size <= 0)
			return;
		toPoint(coo, dp1);
		g2d.setColor(app.getPointColor(viewport.colorSpace.background));
		CGraphics.fillCircle(g2d, size, dp1);
		drawPointBorder(g2d, size);
	}

	/**
	 * Outlines the circle around dp1, so it must run right after the fill that placed dp1. Sizes
	 * above 5 get a 2 px stroke and sizes above 8 get 3 px; the old stroke is restored only in
	 * those cases, because only then was it replaced.
	 */
	protected void drawPointBorder(Graphics2D g2d, double size) {
		if (app.getBorderP()) {
			g2d.setColor(app.getPointBorderColor(viewport.colorSpace.background));
			Stroke stroke = null;
			if (size > 5) {
				stroke = g2d.getStroke();
				g2d.setStroke(new BasicStroke(size > 8 ? 3 : 2));
			}

			CGraphics.drawCircle(g2d, size, dp1);
			if (size > 5) {
				g2d.setStroke(stroke);
			}
		}
	}

	/**
	 * Draws around dp1 rather than the dp argument; the caller in this class passes dp1 itself.
	 * The fill is inset by 1 px and five overlapping ovals offset by one pixel build a border
	 * about 2 px thick.
	 */
	public void drawPointStroke5(Point2D dp, Graphics g, double size) {

		double size2 = size * 2;

		g.setColor(app.getPointColor(viewport.colorSpace.background));
		g.fillOval((int) (dp1.getX() - size + 1),
				(int) (dp1.getY() - size + 1), (int) size2 - 2,
				(int) size2 - 2);
		g.setColor(app.getPointBorderColor(viewport.colorSpace.background));

		g.drawOval((int) (dp1.getX() - size), (int) (dp1.getY() - size),
				(int) size2, (int) size2);
		g.drawOval((int) (dp1.getX() - size), (int) (dp1.getY() - size),
				(int) size2 - 1, (int) size2);
		g.drawOval((int) (dp1.getX() - size) + 1, (int) (dp1.getY() - size),
				(int) size2 - 1, (int) size2);
		g.drawOval((int) (dp1.getX() - size), (int) (dp1.getY() - size) + 1,
				(int) size2, (int) size2 - 1);
		g.drawOval((int) (dp1.getX() - size), (int) (dp1.getY() - size),
				(int) size2, (int) size2 - 1);
		g.drawOval(
				(int) (dp1.getX() - size + 1), (int) (dp1.getY() - size + 1),
				(int) size2 - 2, (int) size2 - 2);

	}

	/**
	 * Same scheme as drawPointStroke5 with the fill inset by 2 px and seven offset ovals, giving a
	 * border about 3 px thick for large points.
	 */
	public void drawPointStroke8(Point2D dp, Graphics g, double size) {

		double size2 = size * 2;

		g.setColor(app.getPointColor(viewport.colorSpace.background));
		g.fillOval((int) (dp1.getX() - size + 2),
				(int) (dp1.getY() - size + 2), (int) size2 - 4,
				(int) size2 - 4);
		g.setColor(app.getPointBorderColor(viewport.colorSpace.background));

		g.drawOval((int) (dp1.getX() - size), (int) (dp1.getY() - size),
				(int) size2, (int) size2);
		g.drawOval((int) (dp1.getX() - size) + 1, (int) (dp1.getY() - size),
				(int) size2 - 2, (int) size2 - 2);
		g.drawOval((int) (dp1.getX() - size) + 1, (int) (dp1.getY() - size) + 2,
				(int) size2 - 2, (int) size2 - 2);

		g.drawOval((int) (dp1.getX() - size), (int) (dp1.getY() - size) + 1,
				(int) size2 - 2, (int) size2 - 2);
		g.drawOval((int) (dp1.getX() - size) + 2, (int) (dp1.getY() - size) + 1,
				(int) size2 - 2, (int) size2 - 2);

		g.drawOval(
				(int) (dp1.getX() - size + 1), (int) (dp1.getY() - size + 1),
				(int) size2 - 2, (int) size2 - 2);
		g.drawOval(
				(int) (dp1.getX() - size + 2), (int) (dp1.getY() - size + 2),
				(int) size2 - 4, (int) size2 - 4);

	}

	/**
	 * Offsets are relative to origin's device point with y pointing up. Negative w or h are
	 * normalised, e.g. origin (100,100), x=10, y=20, w=30, h=40 gives dp1=(110,80) and fills from
	 * (110,40) at 30×40.
	 */
	public void fillRectAbs(double x, double y, double w, double h, Graphics2D g) {
		toPoint(origin, dp1);
		dp1.add(x, -y);
		g.setColor(app.getPolyColor(viewport.colorSpace.background));
		int left = (int) Math.min(dp1.getX(), dp1.getX() + w);
		int top = (int) Math.min(dp1.getY(), dp1.getY() - h);
		int wi = (int) Math.abs(w);
		int hi = (int) Math.abs(h);
		g.fillRect(left, top, wi, hi);

	}

	public void setDashing(double data) {
		app.setLinedashing(data);
	}

	public void setDashPattern(float[] data) {
		app.setDashPattern(data);
	}
	
	
	public void setDashType(double data) {
		app.setDashtype((int) data);
	}

	/**
	 * Same corner arithmetic as fillRectAbs, outlined in the line colour instead of filled in the
	 * poly colour.
	 */
	public void drawRectAbs(double x, double y, double w, double h, Graphics2D g) {
		toPoint(origin, dp1);
		dp1.add(x, -y);
		g.setColor(app.getLineColor(viewport.colorSpace.background));
		int left = (int) Math.min(dp1.getX(), dp1.getX() + w);
		int top = (int) Math.min(dp1.getY(), dp1.getY() - h);
		int wi = (int) Math.abs(w);
		int hi = (int) Math.abs(h);
		g.drawRect(left, top, wi, hi);
	}

	/**
	 * Both ends are offsets from origin's device point, with y negated. When borders are on, a
	 * second pass with the border flag set draws over the first in the border colour.
	 */
	public void drawSegment(double x1, double y1, double x2, double y2,
			Graphics2D g) {
		toPoint(origin, dp1);
		double size = app.getLineSize();
		// dp2 must copy the origin's device point before dp1 is moved by the first offset.
		dp2.assign(dp1);
		dp1.add(x1, -y1);
		dp2.add(x2, -y2);
		g.setColor(app.getLineColor(viewport.colorSpace.background));
		
		
		CGraphics
				.drawLine(
						g,
						dp1,
						dp2,
						size,
						app.getLinedashing(),
						app.getDashtype(),
						false, false, defPattern);
		
		if (app.getBorderL()) {
			g.setColor(app.getLineBorderColor(viewport.colorSpace.background));
			
			
			CGraphics
			.drawLine(
					g,
					dp1,
					dp2,
					size,
					app.getLinedashing(),
					app.getDashtype(),
					true,false, defPattern);			
		}
	}

	/**
	 * With throughInfinity the visible part is the complement of the finite segment: two rays
	 * leave dp1 and dp2 outward, and the gap between them stays empty.
	 */
	public void drawSegmentStroke(Graphics2D g, Vec coo1, Vec coo2,
			boolean throughInfinity, LineStorage linestorage) {
		toPoint(coo1, dp1);
		toPoint(coo2, dp2);
		double size = app.getLineSize();
		g.setColor(app.getLineColor(viewport.colorSpace.background));
		double x1 = dp1.getX();
		double x2 = dp2.getX();
		double y1 = dp1.getY();
		double y2 = dp2.getY();
		if (throughInfinity) {
			double dx = x2 - x1;
			double dy = y2 - y1;
			// The extension factor makes each ray reach at least the viewport's larger side. For
			// example dx=10, dy=5 and a 800-wide port give d=10, f=80, so each ray is offset by
			// (800,400).
			double d = Math.max(Math.abs(dx), Math.max(Math.abs(dy), 0.0));
			double width = Math.max(viewport.getWidth(), viewport.getHeight());
			double f = width / d;
			
			
			CGraphics
					.drawLine(
							g,
							x1 - dx * f,
							y1 - dy * f,
							x1,
							y1,
							(float) size,
							false,
							app.getLinedashing(),
							app.getDashtype(),
							false,
							defPattern);
			
			
			
			
			CGraphics
			.drawLine(
					g,
					x2,
					y2,
					x2 + dx * f,
					y2 + dy * f,
					(float) size,
					false,
					app.getLinedashing(),
					app.getDashtype(),
					false, defPattern);			

			if (app.getBorderL()) {
				g
						.setColor(app
								.getLineBorderColor(viewport.colorSpace.background));
				
				// The border passes cast size to int, so a 2.7 line gets a border drawn at width
				// 2.
				CGraphics
				.drawLine(
						g,
						x1 - dx * f,
						y1 - dy * f,
						x1,
						y1,
						(int) size,
						true,
						app.getLinedashing(),
						app.getDashtype(),
						false, defPattern);			
		CGraphics
		.drawLine(
				g,
				x2,
				y2,
				x2 + dx * f,
				y2 + dy * f,
				(int) size,
				true,
				app.getLinedashing(),
				app.getDashtype(),
				false, defPattern);									
				
				
			}
		} else {
			CGraphics
					.drawLine(
							g,
							x1,
							y1,
							x2,
							y2,
							(float) size,
							false,
							app.getLinedashing(),
							app.getDashtype(),
							false,
							defPattern);
			if (app.getBorderL()) {
				g
						.setColor(app
								.getLineBorderColor(viewport.colorSpace.background));
				
				
				CGraphics
						.drawLine(
								g,
								x1,
								y1,
								x2,
								y2,
								(int) size,
								true,
								app.getLinedashing(),
								app.getDashtype(),
								false,
								defPattern);			
			}
		}
		// Records the device end points and the through-infinity flag so the caller's storage
		// matches what was drawn.
		if (linestorage != null) {
			linestorage.setExtremes(dp1, dp2, throughInfinity);
		}
	}

	/**
	 * Gives the image the current line width and draws it between the two device points; scalemode
	 * and alpha pass straight to CGraphics.
	 */
	public void renderImageAlongLine(Graphics2D g, Vec coo1, Vec coo2,
			boolean throughInfinity, LineStorage linestorage, BufferedImage image,
			float alpha, int scalemode) {
		toPoint(coo1, dp1);
		toPoint(coo2, dp2);
		double size = app.getLineSize();
		CGraphics.renderImageAlongLine(g, dp1.getX(), dp1.getY(), dp2.getX(),
				dp2.getY(), (float) size, image, alpha, scalemode);
		if (linestorage != null) {
			linestorage.setExtremes(dp1, dp2, throughInfinity);
		}
	}

	/**
	 * Sets dp to the device screen position of v. uses bas.
	 */
	protected void toPoint(Vec v, Point2D dp) {
		// Works on a copy in tmpv1 so the caller's vector is left unchanged by the frame
		// conversion.
		tmpv1.assign(v);
		bas.pointToFrame(tmpv1);
		viewport.toPoint(tmpv1, dp);
	}

	/**
	 * Uses the selection colour and the current line width and dash settings. With throughInfinity
	 * it draws the same two outward rays as drawSegmentStroke.
	 */
	public void drawSegmentSelection(Vec coo1, Vec coo2, Graphics2D g,
			boolean throughInfinity) {
		toPoint(coo1, dp1);
		toPoint(coo2, dp2);
		g.setColor(viewport.colorSpace.selectionColor);
		double x1 = dp1.getX();
		double y1 = dp1.getY();
		double x2 = dp2.getX();
		double y2 = dp2.getY();
		float size = (float) app.getLineSize();
		if (throughInfinity) {
			double dx = x2 - x1;
			double dy = y2 - y1;
			double d = Math.max(Math.abs(dx), Math.max(Math.abs(dy), 0.0));
			double width = Math.max(viewport.getWidth(), viewport.getHeight());
			double f = width / d;

			CGraphics
					.drawLine(
							g,
							x1 - dx * f,
							y1 - dy * f,
							x1,
							y1,
							size, false,
							app.getLinedashing(),
							app.getDashtype(),
							true,
							defPattern);

			CGraphics
					.drawLine(
							g,
							x2,
							y2,
							x2 + dx * f,
							y2 + dy * f,
							size, false,
							app.getLinedashing(),
							app.getDashtype(),
							true,
							defPattern);

		} else {
			CGraphics
					.drawLine(
							g,
							x1,
							y1,
							x2,
							y2,
							size, true,
							app.getLinedashing(),
							app.getDashtype(),
							true,
							defPattern);
		}
	}

	/**
	 * Places origin at the point that fitToCrossRatio derives from a, b and viav with weights
	 * 1−percentage and percentage. origin2 uses the same weights shifted by 0.000001, so the
	 * screen direction between the two is the local direction of the curve.
	 */
	public void setOrigin(Vec a, Vec b, Vec viav, double percentage) {
		origin.fitToCrossRatio(Vec.i, a, b, viav, 1 - percentage, percentage)
				.realCombine();
		origin2.fitToCrossRatio(Vec.i, a, b, viav, 0.999999 - percentage,
				percentage + 0.000001).realCombine();

		toPoint(origin, dp1);
		toPoint(origin2, dp2);

		// Direction from origin2 toward origin in device pixels; text and arrows drawn through
		// setTransformFromOrigin follow this angle.
		rotation = Math.atan2(dp1.y - dp2.y, dp1.x - dp2.x);
	}

	
	
	/**
	 * Nothing is drawn when the origin is almost at infinity, since there is no finite device
	 * point to anchor the arrow.
	 */
	public void drawArrow(Graphics2D g, int type, double size, double linesize) {
		if (origin.isAlmostInfinity())
			return;
		
		AffineTransform transform=setTransformFromOrigin(g);
		

		CGraphics.drawArrow(g, type, size, linesize);

		g.setTransform(transform);
	}

	public void drawEuclideanCircle(double xr, double yr, double radius,
			Graphics2D graphics) {
		toPoint(new Vec(xr, yr, 1.0), dp1);
		toPoint(new Vec(xr + radius, yr, 1.0), dp2);
		graphics.setColor(app.getLineColor(viewport.colorSpace.background));
		double dx = dp2.getX() - dp1.getX();
		double dy = dp2.getY() - dp1.getY();
		double rad = Math.sqrt(dx * dx + dy * dy);
		CGraphics.drawCircle(graphics, rad, dp1.getX(), dp1.getY(), 
				(float)app.getLineSize(), 
				(float)app.getLinedashing(),app.getDashtype(),false,app.getDashPattern());
	}

	public void fillEuclideanCircle(double xr, double yr, double radius,
			Graphics2D graphics) {
		toPoint(new Vec(xr, yr, 1.0), dp1);
		toPoint(new Vec(xr + radius, yr, 1.0), dp2);
		graphics.setColor(app.getLineColor(viewport.colorSpace.background));
		double dx = dp2.getX() - dp1.getX();
		double dy = dp2.getY() - dp1.getY();
		double rad = Math.sqrt(dx * dx + dy * dy);
		CGraphics.fillCircle(graphics, rad, dp1.getX(), dp1.getY());
	}

	/**
	 * Returns the transform as it was before the change; every caller must pass it back to
	 * g.setTransform once drawing is done, or later drawing stays shifted and rotated.
	 */
	private AffineTransform setTransformFromOrigin(Graphics2D g) {
		toPoint(origin, dp1);
		AffineTransform transform = g.getTransform();
		g.transform(AffineTransform.getTranslateInstance(dp1.x,
				dp1.y));
		g.transform(AffineTransform.getRotateInstance(rotation));
		return transform;
	}

	/**
	 * Only the first count entries are used. The first point is both moved to and then lined to,
	 * which adds a zero-length edge and changes nothing visible. count 0 returns before pts[0] is
	 * read.
	 */
	public void fillPolygonStroke(Vec[] pts, int count, Graphics2D g) {
		if (count == 0)
			return;
		GeneralPath poly = new GeneralPath();
		toPoint(pts[0], dp1);
		poly.moveTo((float) dp1.getX(), (float) dp1.getY());
		for (int i = 0; i < count; i++) {
			toPoint(pts[i], dp1);
			poly.lineTo((float) dp1.getX(), (float) dp1.getY());
		}
		poly.closePath();
		Color lineColor = app.getLineColor(viewport.colorSpace.background);
		g.setColor(lineColor);
		g.fill(poly);
	}

	/**
	 * Same path building as fillPolygonStroke, but the outline is stroked with g's current stroke,
	 * not the appearance line width.
	 */
	public void drawPolygonStroke(Vec[] pts, int count, Graphics2D g) {
		if (count == 0)
			return;
		GeneralPath poly = new GeneralPath();
		toPoint(pts[0], dp1);
		poly.moveTo((float) dp1.getX(), (float) dp1.getY());
		for (int i = 0; i < count; i++) {
			toPoint(pts[i], dp1);
			poly.lineTo((float) dp1.getX(), (float) dp1.getY());
		}
		poly.closePath();
		Color lineColor = app.getLineColor(viewport.colorSpace.background);
		g.setColor(lineColor);
		g.draw(poly);
	}

	/**
	 * Draws a shape given in frame coordinates by setting g to the affine map that sends (0,0),
	 * (1,0) and (0,1) to their device images, so Java2D applies the frame map to the whole shape.
	 */
	public void drawShape(Shape s, Graphics2D g) {

		g.setColor(app.getLineColor(viewport.colorSpace.background));
		toPoint(new Vec(0, 0, 1), dp1);
		toPoint(new Vec(1, 0, 1), dp2);
		toPoint(new Vec(0, 1, 1), dp3);
		AffineTransform oldTrafo = g.getTransform();
		AffineTransform tr = new AffineTransform(dp2.getX() - dp1.getX(), dp2
				.getY()
				- dp1.getY(), dp3.getX() - dp1.getX(), dp3.getY() - dp1.getY(),
				dp1.getX(), dp1.getY());
		// This replaces, rather than concatenates, g's transform; the previous one is saved in
		// oldTrafo and restored at the end.
		g.setTransform(tr);
		// size is used to scale a dashstart
		double scm = Math.sqrt((dp2.getX() - dp1.getX())
				* (dp2.getX() - dp1.getX()) + (dp2.getY() - dp1.getY())
				* (dp2.getY() - dp1.getY()));

		new Point2D();

		Stroke stroke=null;
		
		// Because the stroke is scaled by tr, the width is divided by scm (the device length of a
		// unit x-step). For example scm=50 and line size 2 give 0.04 frame units, which become 2
		// px on screen.
		double orgsize = app.getLineSize();
		float size = (float) orgsize / (float) scm;
		float dashing = (float) app.getLinedashing();
		float[] dashPattern=app.getDashPattern();
		int dashtype = app.getDashtype();

		// A dash type or pattern with zero dashing falls back to a dashing of 5, so dashes still
		// get a finite length.
		if ((dashtype != 0 ||dashPattern.length>0 ) & (dashing == 0))
			dashing = 5;

		float len = 300;
		
		float[] dash = {};
		float dashlen = 0;
		if (dashtype > 0||dashPattern.length>0) {
			// CGraphics.dashes is indexed by dashtype even when a custom pattern then replaces it,
			// so dashtype must be a valid index there.
			float[] dasht = CGraphics.dashes[dashtype];
			if (dashPattern.length > 0) {
				dasht = dashPattern;
			}
			dash = new float[dasht.length];
			float sum = 0;
			for (int i = 0; i < dasht.length; i++) {
				sum += dasht[i];
			}
			{
				// Number of pattern repeats over a 300-unit reference length, with at least three;
				// dashlen then spreads the length evenly, and each dash is divided by scm to undo
				// the scaling in tr.
				float dashunit = (float) (scm * 0.2 * dashing * (orgsize < 2.0 ? 1.5 : size));
				int dashes = (int) (len / (sum * dashunit));
				if (dashes < 3)
					dashes = 3;
				dashlen = len / (dashes * sum);
				if (dashlen < 0.0)
					dashlen = 1;
			}
			for (int i = 0; i < dasht.length; i++) {
				dash[i] = dasht[i] * dashlen / (float) scm;
			}
		}
		if (dashtype <= 0 && dashPattern.length <= 0) {
			stroke = new BasicStroke(size, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND);
		} else {

			stroke = new BasicStroke(size, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0, dash, 0);
		}

		Stroke stroke1 = g.getStroke();
		g.setStroke(stroke);
		g.setColor(app.getLineColor(viewport.colorSpace.background));
		g.draw(s);
		g.setStroke(stroke1);
		g.setTransform(oldTrafo);

	}

	/**
	 * Fills the shape under the same frame-to-device affine map as drawShape, in the line colour.
	 */
	public void fillShape(Shape s, Graphics2D g) {

		g.setColor(app.getLineColor(viewport.colorSpace.background));
		toPoint(new Vec(0, 0, 1), dp1);
		toPoint(new Vec(1, 0, 1), dp2);
		toPoint(new Vec(0, 1, 1), dp3);
		AffineTransform oldTrafo = g.getTransform();
		AffineTransform tr = new AffineTransform(dp2.getX() - dp1.getX(), dp2
				.getY()
				- dp1.getY(), dp3.getX() - dp1.getX(), dp3.getY() - dp1.getY(),
				dp1.getX(), dp1.getY());
		g.setTransform(tr);

		g.fill(s);

		g.setTransform(oldTrafo);
	}

	/**
	 * Applies the shape as a clip under the frame-to-device transform; doTheClip builds the clip
	 * while tr is active, and the old transform is restored afterwards.
	 */
	public void clipShape(Shape s, Graphics2D g, int mode) {

		g.setColor(app.getLineColor(viewport.colorSpace.background));
		toPoint(new Vec(0, 0, 1), dp1);
		toPoint(new Vec(1, 0, 1), dp2);
		toPoint(new Vec(0, 1, 1), dp3);
		AffineTransform oldTrafo = g.getTransform();
		AffineTransform tr = new AffineTransform(dp2.getX() - dp1.getX(), dp2
				.getY()
				- dp1.getY(), dp3.getX() - dp1.getX(), dp3.getY() - dp1.getY(),
				dp1.getX(), dp1.getY());
		g.setTransform(tr);
		doTheClip(g, mode, s);

		g.setTransform(oldTrafo);
	}

	/**
	 * Builds a device-space polygon from the first count points like fillPolygonStroke and
	 * combines it with the clip according to mode.
	 */
	public void setClip(Vec[] pts, int count, Graphics2D g, int mode) {
		if (count == 0)
			return;
		GeneralPath poly = new GeneralPath();
		toPoint(pts[0], dp1);
		poly.moveTo((float) dp1.getX(), (float) dp1.getY());
		for (int i = 0; i < count; i++) {
			toPoint(pts[i], dp1);
			poly.lineTo((float) dp1.getX(), (float) dp1.getY());
		}
		poly.closePath();
		doTheClip(g, mode, poly);
	}

	/**
	 * Modes 0 to 4 replace, intersect, unite, subtract and invert; any other mode leaves the clip
	 * unchanged.
	 */
	private void doTheClip(Graphics2D g, int mode, Shape poly) {
		Area area1, area2;
		switch (mode) {
		case 0: // replace the clip
			g.setClip(poly);
			break;
		case 1: // intersect with the current clip
			g.clip(poly);
			break;
		case 2: // union with the current clip
			if (g.getClip() == null)
				break; // no clip already shows everything
			area1 = new Area(poly);
			area2 = new Area(g.getClip());
			area2.add(area1);
			g.setClip(area2);
			break;
		case 3: // subtract from the current clip
			area1 = new Area(poly);
			// With no current clip, subtraction starts from a fixed 2000×2000 device rectangle, so
			// area beyond that square is clipped away.
			area2 = new Area(g.getClip() != null ? g.getClip()
					: new Rectangle2D.Float(0, 0, 2000, 2000));
			area2.subtract(area1);
			g.setClip(area2);
			break;
		case 4: // everything outside the shape
			area1 = new Area(poly);
			// Mode 4 ignores the current clip and keeps the same fixed 2000×2000 square minus the
			// shape.
			area2 = new Area(new Rectangle2D.Float(0, 0, 2000, 2000));
			area2.subtract(area1);
			g.setClip(area2);
			break;
		}
	}

	/**
	 * Scratch end points for the two outward pieces of a flipped segment.
	 */
	private Point2D borderS = new Point2D();

	private Point2D borderE = new Point2D();

	/**
	 * Draws a segment using the linestyle of this render engine.
	 */
	public void drawSegmentStroke(Vec coo1, Vec coo2, Vec viav, Graphics2D g) {
		// If via's screen position lies between the ends in x or in y (checked as a non-negative
		// product of differences, with a small tolerance), the plain segment is drawn. Otherwise
		// the segment is taken to pass through infinity.
		toPoint(coo1, dp1);
		toPoint(coo2, dp2);
		toPoint(viav, via);
		double size = app.getLineSize();
		boolean flipped = false;
		if (((dp1.getX() - via.getX()) * (via.getX() - dp2.getX()) > -0.000000001)
				|| ((dp1.getY() - via.getY()) * (via.getY() - dp2.getY()) > -0.000000001)) {
			// dp1 via dp2 are ordered
		} else {
			flipped = true;
		}
		g.setColor(app.getLineColor(viewport.colorSpace.background));
		if (flipped) {
			// (normy, −normx) is the negated direction dp2−dp1, so borderS lies 2000 px from dp1
			// away from dp2 and borderE lies 2000 px from dp2 away from dp1.
			double normx = dp2.getY() - dp1.getY();
			double normy = -(dp2.getX() - dp1.getX());
			double nn = Math.sqrt(normx * normx + normy * normy);
			borderS.setLocation(dp1.getX() + normy / nn * 2000.0, dp1.getY()
					- normx / nn * 2000.0);
			borderE.setLocation(dp2.getX() - normy / nn * 2000.0, dp2.getY()
					+ normx / nn * 2000.0);
			CGraphics.drawLine(g, dp1, borderS, size, app.getLinedashing(),
					app.getDashtype(), false, false, app.getDashPattern());
			CGraphics.drawLine(g, borderE, dp2, size, app.getLinedashing(), app
					.getDashtype(), false, false, app.getDashPattern());
		} else {
			CGraphics.drawLine(g, dp1, dp2, size, app.getLinedashing(), app
					.getDashtype(), false, false, app.getDashPattern());
		}
	}

	/**
	 * Static, so the scratch vector is shared by every instance of this class.
	 */
	protected static Vec tmp = new Vec(0, 0, 0);

	private static Point tmppt = new Point();

	/**
	 * Line end points written by calcLineEnds and read by the line draw methods right after it.
	 */
	Point2D start = new Point2D();

	Point2D end = new Point2D();

	/**
	 * False after calcLineEnds if any of the etrans.toPoint calls returned false.
	 */
	boolean valid;

	/**
	 * Created on the first streamlet plot and reused afterwards.
	 */
	ForcePlotStreamlet streamlet;

	ForcePlotNeedle needles;

	/**
	 * Casts the viewport to EuclideanPort, so it throws for any other port. Crossing two lines in
	 * homogeneous coordinates gives their meeting point; steep lines meet the left and right
	 * borders, the rest meet the top and bottom, and those crossings become start and end.
	 */
	public void calcLineEnds(Vec coord) {
		valid = true;
		EuclideanPort port = (EuclideanPort) viewport;
		// Decides steepness,
		// then intersects with corresponding borders
		// and finally tests if start and end are in the
		// deformed square.
		if (coord.isSteep()) {
			tmp.cross(port.leftline, coord);
			port.etrans.toPoint(tmp, start);
			valid = valid && port.etrans.toPoint(tmp, start);
			tmp.cross(port.rightline, coord);
			port.etrans.toPoint(tmp, end);
			valid = valid && port.etrans.toPoint(tmp, end);
		} else {
			tmp.cross(port.topline, coord);
			port.etrans.toPoint(tmp, start);
			valid = valid && port.etrans.toPoint(tmp, start);
			tmp.cross(port.bottomline, coord);
			port.etrans.toPoint(tmp, end);
			valid = valid && port.etrans.toPoint(tmp, end);
		}

	}

	/**
	 * The line is first converted with toFrameL, not pointToFrame, because it holds line
	 * coordinates rather than a point.
	 */
	public void drawLineStroke(Graphics2D g, Vec coo, LineStorage lineStorage) {
		tmpv1.assign(coo);
		bas.toFrameL(tmpv1);
		double size = app.getLineSize();
		if (!(viewport instanceof EuclideanPort))
			return;

		// The check uses the caller's coo, not the converted tmpv1; a line almost equal to Vec.e3
		// is skipped entirely.
		if (coo.almostEquals(Vec.e3))
			return;

		calcLineEnds(tmpv1);
		// Extremes are recorded before drawing, with throughInfinity false, because start and end
		// already lie on the viewport borders.
		if (lineStorage != null) {
			lineStorage.setExtremes(start, end, false);
		}

		g.setColor(app.getLineColor(viewport.colorSpace.background));
		CGraphics.drawLine(g, start, end, size, app.getLinedashing(), app
				.getDashtype(), false, false, app.getDashPattern());

		if (app.getBorderL()) {
			g.setColor(app.getLineBorderColor(viewport.colorSpace.background));
			CGraphics.drawLine(g, start, end, size, app.getLinedashing(), app
					.getDashtype(), true, false, app.getDashPattern());
		}

	}

	/**
	 * Same border-to-border line as drawLineStroke, in the selection colour, with the other
	 * CGraphics flag set in place of the border flag.
	 */
	public void drawLineSelection(Vec coo, Graphics2D g) {
		tmpv1.assign(coo);
		bas.toFrameL(tmpv1);
		double size = app.getLineSize();
		if (!(viewport instanceof EuclideanPort))
			return;

		calcLineEnds(tmpv1);

		// LineSelection should be rendered ignoring any
		// alpha value

		g.setColor(viewport.colorSpace.selectionColor);
		CGraphics.drawLine(g, start, end, size, app.getLinedashing(), app
				.getDashtype(), false, true, app.getDashPattern());

	}

	/**
	 * Clamps the text size to 1 through 40.
	 */
	public void setTextStrokeSize(double si) {
		double size = si;
		if (size < 1.0)
			size = 1.0;
		if (size > 40)
			size = 40;
		app.setTextSize(size);
	}

	/**
	 * Clamps the point size to 0 through 3000; 0 makes drawPointStroke(Vec, Graphics2D) draw
	 * nothing.
	 */
	public void setPointStrokeSize(double size) {
		double size1 = size;
		if (size1 < 0.0)
			size1 = 0.0;
		if (size1 > 3000.0)
			size1 = 3000.0;
		app.setPointSize(size1);
	}

	/**
	 * Clamps the line width to 0 through 30.
	 */
	public void setLineStrokeSize(double si) {
		double size = si;
		if (size < 0.0)
			size = 0.0;
		if (size > 30.0)
			size = 30;
		app.setLineSize(size);
	}

	/**
	 * Clamps alpha to the range 0 through 1 before storing it.
	 */
	public void setAlpha(double alpha) {
		if (alpha < 0.00)
			alpha = 0.0;
		if (alpha > 1) {
			alpha = 1;
		}
		app.setAWTAlpha(alpha);
	}

	public void setPointBorder(boolean border) {
		app.setBorderP(border);
	}

	public void setLineBorder(boolean border) {
		app.setLineBorder(border);
	}

	/**
	 * Components are scaled by 255, truncated and clamped, e.g. 0.5 → 127 and 1.2 → 306 → 255; the
	 * four colour setters that follow repeat this rule.
	 */
	public void setLineStrokeColor(Vec col) {
		int rr = (int) (col.xr * 255);
		int gg = (int) (col.yr * 255);
		int bb = (int) (col.zr * 255);
		rr = Math.min(Math.max(rr, 0), 255);
		gg = Math.min(Math.max(gg, 0), 255);
		bb = Math.min(Math.max(bb, 0), 255);
		app.setAwtColorLine(MixColor.getHashedColor(rr, gg, bb));
	}

	public void setLineBorderColor(Vec col) {
		int rr = (int) (col.xr * 255);
		int gg = (int) (col.yr * 255);
		int bb = (int) (col.zr * 255);
		rr = Math.min(Math.max(rr, 0), 255);
		gg = Math.min(Math.max(gg, 0), 255);
		bb = Math.min(Math.max(bb, 0), 255);
		app
				.setAwtColorLineBorder(MixColor
						.getHashedColor(rr, gg, bb));
	}

	public void setPointStrokeColor(Vec col) {
		int rr = (int) (col.xr * 255);
		int gg = (int) (col.yr * 255);
		int bb = (int) (col.zr * 255);
		rr = Math.min(Math.max(rr, 0), 255);
		gg = Math.min(Math.max(gg, 0), 255);
		bb = Math.min(Math.max(bb, 0), 255);
		app.setAwtColorPoint(MixColor.getHashedColor(rr, gg, bb));
	}

	public void setTextStrokeColor(Vec col) {
		int rr = (int) (col.xr * 255);
		int gg = (int) (col.yr * 255);
		int bb = (int) (col.zr * 255);
		rr = Math.min(Math.max(rr, 0), 255);
		gg = Math.min(Math.max(gg, 0), 255);
		bb = Math.min(Math.max(bb, 0), 255);
		app.setAwtColorText(MixColor.getHashedColor(rr, gg, bb));
	}

	public void setPolyStrokeColor(Vec col) {
		int rr = (int) (col.xr * 255);
		int gg = (int) (col.yr * 255);
		int bb = (int) (col.zr * 255);
		rr = Math.min(Math.max(rr, 0), 255);
		gg = Math.min(Math.max(gg, 0), 255);
		bb = Math.min(Math.max(bb, 0), 255);
		app.setAwtColorPoly(MixColor.getHashedColor(rr, gg, bb));
	}

	public void setBases(PGBasis bas) {
	}

	/**
	 * Combines the given pair with the current one: basis is multiplied on the left and invbasis
	 * on the right, which keeps the stored inverse consistent when the arguments are inverses of
	 * each other.
	 */
	public void applyTransformation(Mat basis, Mat invbasis) {
		bas.basis.mulLeft(basis);
		bas.invbasis.mul(invbasis);
	}

	public void setTransformation(Mat basis, Mat invbasis) {
		bas.basis.assign(basis);
		bas.invbasis.assign(invbasis);
	}

	public void resetTransformation() {
		bas.basis.assign(Mat.id);
		bas.invbasis.assign(Mat.id);
	}

	/**
	 * Resets the basis and the appearance and clears the clip on the viewport's own graphics; the
	 * stacks are left as they are.
	 */
	public void reset(Graphics2D g) {
		resetTransformation();
		app = new PortStrokeAppearance();
		Graphics2D g2 = (Graphics2D) viewport.getGraphics();

		g2.setClip(null);
	}

	/**
	 * Empties all three stacks, so any later grestore without a matching gsave finds nothing to
	 * restore.
	 */
	public void clearStacks(Graphics2D g) {
		bases.removeAllElements();
		apps.removeAllElements();
		clippathes.removeAllElements();
		resetTransformation();
		app = new PortStrokeAppearance();
		g.setClip(null);
	}

	/**
	 * Pushes copies, not references, so later changes to app or the basis leave the saved state
	 * untouched. A null clip is pushed as is, and restoring it clears the clip.
	 */
	public void gsave(Graphics2D g) {
		PortStrokeAppearance app = this.app.copy();
		apps.push(app);
		Mat b = bas.basis.copy();
		Mat ib = bas.invbasis.copy();
		bases.push(b);
		bases.push(ib);
		clippathes.push(g.getClip());
	}

	/**
	 * Each stack is checked on its own; an unmatched grestore leaves the current state in place
	 * instead of throwing. invbasis is popped first because gsave pushed it last.
	 */
	public void grestore(Graphics2D g) {
		if (!apps.isEmpty()) {
			app = apps.pop();
		}
		if (!bases.isEmpty()) {
			bas.invbasis = bases.pop();
			bas.basis = bases.pop();
		}
		if (!clippathes.isEmpty())
			g.setClip(clippathes.pop());
	}

	public void setPointBorderColor(Vec col) {
		int rr = (int) (col.xr * 255);
		int gg = (int) (col.yr * 255);
		int bb = (int) (col.zr * 255);
		rr = Math.min(Math.max(rr, 0), 255);
		gg = Math.min(Math.max(gg, 0), 255);
		bb = Math.min(Math.max(bb, 0), 255);
		app.setAwtColorPointBorder(MixColor.getHashedColor(rr, gg, bb));
	}

	/**
	 * Fills a circle 3 px larger in radius than the point, in the selection colour.
	 */
	public void drawPointSelection(Vec vec, Graphics2D g2d) {
		toPoint(vec, dp1);
		g2d.setColor(viewport.colorSpace.selectionColor);
		CGraphics.fillCircle(g2d, app.getPointSize() + 3, dp1);
	}

	/**
	 * Outlines a circle 2 px larger in radius than the point, in the highlight colour.
	 */
	public void drawPointHighlight(Vec vec, Graphics2D g2d) {
		toPoint(vec, dp1);
		g2d.setColor(viewport.colorSpace.highlightColor);
		CGraphics.drawCircle(g2d, app.getPointSize() + 2, dp1);
	}

	/**
	 * Maps the corners straight through the viewport without the current basis; the image is
	 * stretched to the distance between those two device points.
	 */
	public void drawImage(BufferedImage myImage, double left, double down,
			double width, double height, Graphics g) {
		Point p = new Point();
		viewport.toPoint(left, down, 1.0, p);
		Point p2 = new Point();
		viewport.toPoint(left + width, down + height, 1.0, p2);
		g.drawImage(myImage, p.x, p.y, p2.x - p.x, p2.y - p.y, null);
	}

	/**
	 * Clamps the requested rectangle to the viewport. With no previous job it creates one and
	 * renders it once; if the resolutions differ it also queues the job with the Dispatcher after
	 * 10 to refine further. A passed job is reused and only its current image is drawn.
	 * Non-Euclidean ports return null.
	 */
	public ColorPlotJob doColorPlot(Vec upperleft, Vec lowerright,
			ColorOracle v, int startResolution, int endResolution,
			Graphics2D myGraphics, ColorPlotJob cpj) {
		if (viewport instanceof EuclideanPort) {
			Point ul = new Point();
			viewport.toPoint(upperleft, ul);
			Point lr = new Point();
			viewport.toPoint(lowerright, lr);
			int left = Math.max(Math.min(ul.x, lr.x), 0);
			int right = Math.min(Math.max(ul.x, lr.x),
					viewport.getWidth());
			int top = Math.max(Math.min(ul.y, lr.y), 0);
			int bottom = Math.min(Math.max(ul.y, lr.y),
					viewport.getHeight());
			ColorPlotJob j;
			if (cpj == null) {
				j = new ColorPlotJob(this, left, right, top, bottom, v,
						startResolution, endResolution);
				j.execute();

				// If this is to be refined even further using the Dispatcher,
				// do so now
				if (startResolution != endResolution) {
					Dispatcher.jobs.addTimedJob(j, 10L);
				}
			} else
				j = cpj;
			myGraphics.drawImage(j.image, left, top, right - left, bottom - top,
					null);
			return j;
		} else
			return null;
	}

	/**
	 * Same job handling as doColorPlot, but the job always covers the full viewport.
	 */
	public ColorPlotJob doProjTrafoImgPlot(ColorOracle v, int startResolution,
			int endResolution, Graphics2D myGraphics, ColorPlotJob cpj) {
		if (viewport instanceof EuclideanPort) {
			int left = 0;
			int right = viewport.getWidth();
			int top = 0;
			int bottom = viewport.getHeight();
			ColorPlotJob j;
			if (cpj == null) {
				j = new ColorPlotJob(this, left, right, top, bottom, v,
						startResolution, endResolution);
				j.execute();

				// If this is to be refined even further using the Dispatcher,
				// do so now
				if (startResolution != endResolution) {
					Dispatcher.jobs.addTimedJob(j, 10L);
				}
			} else
				j = cpj;
			myGraphics.drawImage(j.image, left, top, right - left, bottom - top,
					null);
			return j;
		} else
			return null;
	}

	/**
	 * Puts origin at the viewport's upper-left corner; data does not take part.
	 */
	public void setOriginAbs(double data) {
		origin.assign(viewport.getUpperLeft());
	}

	/**
	 * Takes vecs as consecutive start/end pairs, so an odd number of entries makes vecs.get(++i)
	 * read past the end.
	 */
	public void plotPolyLine(Graphics2D myGraphics, ArrayList<Vec> vecs) {

		Point2D p2d = new Point2D();
		float size = (float) app.getLineSize();
		float dashing = (float) app.getLinedashing();
		float[] dashPattern = app.getDashPattern();
		int dashtype = app.getDashtype();
		// For example a pattern {2,1} with line size 1 and dashing 0: dashing becomes 5,
		// dashunit=0.2·5·1.5=1.5, dashes=(int)(300/4.5)=66, dashlen=300/198≈1.515, giving dash
		// {3.03, 1.515}.
		if (  (dashtype != 0||dashPattern.length>0 ) & (dashing == 0)) {
			dashing = 5;
		}
		float len = 300;
		
		
		
		
		float[] dash = {};
		float dashlen = 0;
		if (dashtype > 0||dashPattern.length>0) {
			float[] dasht = CGraphics.dashes[dashtype];
			if (dashPattern.length > 0) {
				dasht = dashPattern;
			}
			dash = new float[dasht.length];
			float sum = 0;
			for (int i = 0; i < dasht.length; i++) {
				sum += dasht[i];
			}
			{
				float dashunit = (float) (0.2 * dashing * (size < 2.0f? 1.5 : size));
				int dashes = (int) (len / (sum * dashunit));
				if (dashes < 3)
					dashes = 3;
				dashlen = len / (dashes * sum);
				if (dashlen < 0.0)
					dashlen = 1;
			}
			for (int i = 0; i < dasht.length; i++) {
				dash[i] = dasht[i] * dashlen;
			}
		}
		Stroke stroke=null;
		if (dashtype <= 0 && dashPattern.length <= 0) {
			stroke=new BasicStroke(size, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND); 
		} else{

			stroke=new BasicStroke(size, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0, dash, 0);
		}

		// Pairs are joined into one path; a new subpath starts only when a pair's start lies more
		// than 1 px from the current end, so chained pieces share joins and dashing.
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < vecs.size(); i++) {
			Vec start = vecs.get(i);
			Vec end = vecs.get(++i);
			toPoint(start, p2d);
			double x = p2d.x;
			double y = p2d.y;
			java.awt.geom.Point2D d = path.getCurrentPoint();
			if (d == null || d.distanceSq(x, y) > 1)
				path.moveTo((float) x, (float) y);
			toPoint(end, p2d);
			path.lineTo((float) p2d.x, (float) p2d.y);

		}
		Stroke stroke1 = myGraphics.getStroke();
		myGraphics.setStroke(stroke);
		 myGraphics.setColor(app.getLineColor(viewport.colorSpace.background));
		myGraphics.draw(path);
		myGraphics.setStroke(stroke1);
	}

	/**
	 * Composites the image at the current alpha. Affine results go straight to drawImage;
	 * non-affine ones go to the triangle-based drawForward. The previous composite is restored at
	 * the end.
	 */
	public void drawImageUpperLeft(BufferedImage myImage, Vec upperleft,
			Graphics2D g, RMat transform) {

		if (!(viewport instanceof EuclideanPort))
			return;

		Composite composite = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float) app.getAlpha()));
		RMat trans = calcImageTrafoUpperleft(upperleft, transform);

		if (trans.isAffine())
			g.drawImage(myImage, trans.affineTrafo2D(), null);
		else {
			if (!FORWARD_RENDERING) {
				if (drawInverse(myImage, g, trans))
					drawForward(myImage, g, trans);
			} else {
				drawForward(myImage, g, trans);
			}
		}
		g.setComposite(composite);
	}

	/**
	 * Wraps the transposed basis between a move-and-scale by the port's origin and scale and its
	 * inverse, so the basis acts in pixel space. The result is then moved to upperleft's device
	 * point, scaled by the port's local scale there, and combined with transform.
	 */
	public RMat calcImageTrafoUpperleft(Vec upperleft, RMat transform) {
		Point2D p = new Point2D();

		viewport.toPoint(upperleft, p);

		double ox = ((EuclideanPort) viewport).etrans.origin.getX();
		double oy = ((EuclideanPort) viewport).etrans.origin.getY();
		double sc = ((EuclideanPort) viewport).etrans.scale;

		Mat m = bas.basis;
		RMat bastra = new RMat(m).transpose();

		// first transform bas-coo to pixel coo
		// translation x<-x-ox, y <-y-oy
		// scaling
		RMat trans = new RMat(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0);

		trans.translate(ox, oy);
		trans.scale(sc);
		trans.mul(bastra);
		trans.scale(1.0 / sc);
		trans.translate(-ox, -oy);
		// now we have the upperleft corner (0,0)
		// scale and translate to the given point
		trans.translate(p.x, p.y);
		trans.scale(viewport.getScaleXAt(upperleft), viewport
				.getScaleYAt(upperleft));
		// and transform as given in transform

		trans.mul(transform);
		return trans;

	}

	/**
	 * Same composite handling and branching as drawImageUpperLeft, with the matrix from
	 * calcImageTrafoMatrix.
	 */
	public void drawImageMatrix(BufferedImage myImage, Graphics2D g,
			RMat transform) {
		if (!(viewport instanceof EuclideanPort))
			return;

		Composite composite = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float) app.getAlpha()));
		
		
		
		
		RMat trans = calcImageTrafoMatrix(myImage, transform);
		if (trans.isAffine())
			g.drawImage(myImage, trans.affineTrafo2D(), null);
		else {
			if (!FORWARD_RENDERING) {
				if (drawInverse(myImage, g, trans))
					drawForward(myImage, g, trans);
			} else {
				drawForward(myImage, g, trans);
			}
		}
		g.setComposite(composite);
	}

	/**
	 * Like calcImageTrafoUpperleft but anchored at the device image of the frame origin and scaled
	 * by the port scale. It ends by dividing by the image size and shifting by its height, so
	 * transform acts on a unit square instead of pixels.
	 */
	public RMat calcImageTrafoMatrix(BufferedImage myImage, RMat transform) {
		Point2D p = new Point2D();

		double ox = ((EuclideanPort) viewport).etrans.origin.getX();
		double oy = ((EuclideanPort) viewport).etrans.origin.getY();
		double sc = ((EuclideanPort) viewport).etrans.scale;

		Mat m = bas.basis;
		RMat bastra = new RMat(m).transpose();

		// first transform bas-coo to pixel coo
		// translation x<-x-ox, y <-y-oy
		// scaling
		RMat trans = new RMat(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0);

		trans.translate(ox, oy);
		trans.scale(sc);
		trans.mul(bastra);
		trans.scale(1.0 / sc);
		trans.translate(-ox, -oy);
		// now we have used the world frame (0,0)
		// at device point 0,0
		viewport.toPoint(new Vec(0, 0, 1), p);
		
		trans.translate(p.x, p.y);
		trans.scale(sc, sc);
		trans.mul(transform);

		// bring in conventional image orientation y down
		trans.scale(1.0 / myImage.getWidth(), 1.0 / myImage.getHeight());

		 trans.translate(0,-myImage.getHeight());

		return trans;

	}

	/**
	 * Uses the transpose as a row-vector map for the oracle, then draws in 15×15 cells without
	 * port adjustment. It always returns false.
	 */
	private boolean drawForward(BufferedImage myImage, Graphics2D g, RMat trans) {
		final RMat tr = trans.transpose();
		PositionOracle oracle = new PositionOracle() {
			public Vec getPos(Vec p) {
				return getPos(p.xr, p.yr, p.zr);
			}

			// applies the transposed matrix to the homogeneous coordinates
			public Vec getPos(double x, double y, double z) {
				return new Vec(x * tr.ax + y * tr.ay + z * tr.az, x * tr.bx
						+ y * tr.by + z * tr.bz, x * tr.cx + y * tr.cy + z
						* tr.cz);
			}
		};

		 deformImage(myImage, g, oracle,15 ,false);
		return false;
	}

	/**
	 * Draws the grid lines of the deformation given by the oracle, with nx
	 * by ny cells and each cell side subdivided into curve pieces.
	 */
	private void deformGird(BufferedImage myImage, Graphics2D g,
			PositionOracle oracle, int nx, int ny, int curve,
			boolean portAdjust) {
		// Strokes with the line colour and round caps at the current line width, and restores g's
		// previous stroke at the end.
		g.setColor(app.getLineColor(viewport.colorSpace.background));
		app.getAlpha();
		double size = app.getLineSize();
		// curve below 1 is raised to 1, giving one straight piece per cell side.
		if (curve < 1)
			curve = 1;
		GeneralPath poly = new GeneralPath();
		double dh = 1.0 / ny;
		double dw = 1.0 / nx;
		double ddh = dh / curve;
		double ddw = dw / curve;

		double ox = 0, oy = 0;
		double sc = 1.0;
		if (portAdjust) {
			ox = ((EuclideanPort) viewport).etrans.origin.getX();
			oy = ((EuclideanPort) viewport).etrans.origin.getY();
			sc = ((EuclideanPort) viewport).etrans.scale;
		}
		// The basis is applied to every grid point whether or not portAdjust is set; only the port
		// origin and scale depend on the flag.
		Mat m = bas.basis;

		BasicStroke stroke = new BasicStroke((float) size,
				BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		Stroke s = g.getStroke();
		g.setStroke(stroke);
		double i, j;
		// Rows run from j=0 through j=1 inclusive, the small tolerance absorbing float drift. For
		// example nx=4 and curve=3 give ddw≈0.0833, so each row is a polyline of 12 pieces.
		for (j = 0; j < 1.0 + dh - 0.0000001; j += dh) {
			Vec p1 = oracle.getPos(0, j, 1);
			p1.mul(m);
			poly.reset();

			// Divides by z to leave homogeneous coordinates, then applies the port scale and
			// origin.
			double ax = p1.xr / p1.zr * sc + ox;
			double ay = p1.yr / p1.zr * sc + oy;

			poly.moveTo((float) ax, (float) ay);

			for (i = 0; i < (0.9999999); i += ddw) {
				p1 = oracle.getPos(i + ddw, j, 1);
				p1.mul(m);
				ax = p1.xr / p1.zr * sc + ox;
				ay = p1.yr / p1.zr * sc + oy;
				poly.lineTo((float) ax, (float) ay);
			}
			g.draw(poly);

		}

		// Columns are drawn the same way, with i fixed and j stepping by ddh.
		for (i = 0; i < 1.0 + dw - 0.0000001; i += dw) {
			Vec p1 = oracle.getPos(i, 0, 1);
			p1.mul(m);

			poly.reset();
			double ax = p1.xr / p1.zr * sc + ox;
			double ay = p1.yr / p1.zr * sc + oy;
			poly.moveTo((float) ax, (float) ay);
			for (j = 0; j < 0.9999999; j += ddh) {

				p1 = oracle.getPos(i, j + ddh, 1);
				p1.mul(m);

				ax = p1.xr / p1.zr * sc + ox;
				ay = p1.yr / p1.zr * sc + oy;

				poly.lineTo((float) ax, (float) ay);

			}

			g.draw(poly);

		}
		g.setStroke(s);
	}

	/**
	 * Deforms an image using a forward transform oracle, drawing it as
	 * pairs of textured triangles.
	 * 
	 * @param oracle
	 *            defines the copying from texcoordinates to affine coordinates.
	 * @param n
	 *            number of subdivisions along each side of the image.
	 */
	private void deformImage(BufferedImage myImage, Graphics2D g,
			PositionOracle oracle, int n, boolean portAdjust) {
		// Splits the image into n×n cells in pixel coordinates and maps the four corners of each
		// through the oracle. Each cell becomes two affinely textured triangles, and a small
		// overlap hides the seams between them.
		int wi = myImage.getWidth();
		int hi = myImage.getHeight();
		double i, j;
		GeneralPath poly = new GeneralPath();
		Object oldvalue = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		Shape oldclip = g.getClip();
		double dh = ((double) hi) / n;
		double dw = ((double) wi) / n;
		// Each triangle is enlarged by 3% about its centroid so neighbours overlap slightly.
		double s = 1.03;
		Vec p1 = new Vec();
		Vec p4 = new Vec();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		double al = app.getAlpha();
		double ox = 0, oy = 0;
		double sc = 1.0;
		Mat m = bas.basis;
		if (portAdjust) {
			ox = ((EuclideanPort) viewport).etrans.origin.getX();
			oy = ((EuclideanPort) viewport).etrans.origin.getY();
			sc = ((EuclideanPort) viewport).etrans.scale;
		}
		// p2 and p3 carry the right edge of the previous cell into p1 and p4, so each column's
		// corners are computed only once per row.
		for (j = 0; j < hi; j += dh) {
			Vec p2 = oracle.getPos(0, j, 1);
			Vec p3 = oracle.getPos(0, j + dh, 1);
			if (portAdjust) {
				p2.mul(m);
				p3.mul(m);
			}
			for (i = 0; i < wi; i += dw) {
				p1.assign(p2);
				p4.assign(p3);
				p2 = oracle.getPos(i + dw, j, 1);
				p3 = oracle.getPos(i + dw, j + dh, 1);
				if (portAdjust) {
					p2.mul(m);
					p3.mul(m);
				}
				// a=(i,j), b=(i+dw,j), c=(i,j+dh) and d=(i+dw,j+dh) after mapping, dividing by z
				// and port adjustment.
				double ax = p1.xr / p1.zr * sc + ox;
				double ay = p1.yr / p1.zr * sc + oy;
				double bx = p2.xr / p2.zr * sc + ox;
				double by = p2.yr / p2.zr * sc + oy;
				double cx = p4.xr / p4.zr * sc + ox;
				double cy = p4.yr / p4.zr * sc + oy;
				double dx = p3.xr / p3.zr * sc + ox;
				double dy = p3.yr / p3.zr * sc + oy;

				// s1 to s4 are twice the signed areas of triangles abd, cbd, cad and cab; a cell
				// is drawn only if all four share s1's sign, so collapsed or folded cells, where
				// one is zero or opposite, are skipped.
				double s1 = ax * by + bx * dy + dx * ay - ay * bx - by * dx
						- dy * ax;
				double s2 = cx * by + bx * dy + dx * cy - cy * bx - by * dx
						- dy * cx;
				double s3 = cx * ay + ax * dy + dx * cy - cy * ax - ay * dx
						- dy * cx;
				double s4 = cx * ay + ax * by + bx * cy - cy * ax - ay * bx
						- by * cx;

				if ((s1 * s2 > 0) && (s1 * s3 > 0) && (s1 * s4 > 0)) {

					// the textured triangle
					double z0x = (ax + bx + cx) / 3;
					double z0y = (ay + by + cy) / 3;

					double z1x = (dx + bx + cx) / 3;
					double z1y = (dy + by + cy) / 3;

					double dv1x = (bx - ax);
					double dv1y = (by - ay);
					double dv2x = (cx - ax);
					double dv2y = (cy - ay);

					poly.reset();
					poly.moveTo((float) ((ax - z0x) * s + z0x),
							(float) ((ay - z0y) * s + z0y));
					poly.lineTo((float) ((bx - z0x) * s + z0x),
							(float) ((by - z0y) * s + z0y));
					poly.lineTo((float) ((cx - z0x) * s + z0x),
							(float) ((cy - z0y) * s + z0y));

					AffineTransform localtrafo1;

					// Maps pixel (i,j) to a, (i+dw,j) to b and (i,j+dh) to c: shift by −i,−j,
					// scale by 1/dw and 1/dh, then use b−a and c−a as axes from a.
					localtrafo1 = new AffineTransform(dv1x, dv1y, dv2x, dv2y,
							0, 0);
					AffineTransform localtrafo1a;
					localtrafo1a = AffineTransform.getScaleInstance(1 / dw, 1 / dh);

					AffineTransform localtrafo0;
					AffineTransform localtrafo2;
					localtrafo0 = AffineTransform.getTranslateInstance(ax, ay);
					localtrafo2 = AffineTransform.getTranslateInstance(-i, -j);
					localtrafo0.concatenate(localtrafo1);
					localtrafo0.concatenate(localtrafo1a);
					localtrafo0.concatenate(localtrafo2);
					
					poly.closePath();


					// The clip is reset to the caller's before each triangle, since g.clip only
					// ever narrows it.
					g.setClip(oldclip);

					// Strokes the triangle outline at an alpha of 0.001, then clips to it and
					// draws the image at the appearance alpha. The composite is left at that
					// alpha, and callers restore their own.
					g.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER, (float) 0.001));
					g.draw(poly);

					g.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER, (float) al));
					g.clip(poly);
					
					g.drawImage(myImage, localtrafo0, null);
					
					
					poly.reset();
					poly.moveTo((float) ((dx - z1x) * s + z1x),
							(float) ((dy - z1y) * s + z1y));
					poly.lineTo((float) ((cx - z1x) * s + z1x),
							(float) ((cy - z1y) * s + z1y));
					poly.lineTo((float) ((bx - z1x) * s + z1x),
							(float) ((by - z1y) * s + z1y));

					dv1x = (cx - dx);
					dv1y = (cy - dy);
					dv2x = (bx - dx);
					dv2y = (by - dy);
					localtrafo1 = new AffineTransform(dv1x, dv1y, dv2x, dv2y,
							0, 0);
					// The second triangle starts from d with axes c−d and b−d; the negative scales
					// and the shift by −i−dw,−j−dh send pixel (i,j+dh) to c and (i+dw,j) to b.
					localtrafo1a = AffineTransform
							.getScaleInstance(-1 / dw, -1 / dh);
					localtrafo0 = AffineTransform.getTranslateInstance(dx, dy);
					localtrafo2 = AffineTransform.getTranslateInstance(-i - dw,
							-j - dh);
					localtrafo0.concatenate(localtrafo1);
					localtrafo0.concatenate(localtrafo1a);
					localtrafo0.concatenate(localtrafo2);
					poly.closePath();

					g.setClip(oldclip);

					g.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER, (float) 0.001));
					g.draw(poly);

					g.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER, (float) al));
					g.clip(poly);
					
					g.drawImage(myImage, localtrafo0, null);
				}
			}
		}

		// Restores the caller's antialiasing hint and clip once all cells are drawn.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldvalue);
		g.setClip(oldclip);

	}

	private boolean drawForwardX(BufferedImage myImage, Graphics2D g, RMat trans) {

		trans.transpose();

		int wi = myImage.getWidth();
		int hi = myImage.getHeight();
		int i, j;

		GeneralPath poly = new GeneralPath();
		Object oldvalue = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);

		for (j = 0; j < hi; j++) {
			double x2 = j * trans.ay + trans.az;
			double y2 = j * trans.by + trans.bz;
			double z2 = j * trans.cy + trans.cz;
			double x3 = x2 + trans.ay;
			double y3 = y2 + trans.by;
			double z3 = z2 + trans.cy;
			for (i = 0; i < wi; i++) {
				double x1 = x2;
				double y1 = y2;
				double z1 = z2;
				x2 = x1 + trans.ax;
				y2 = y1 + trans.bx;
				z2 = z1 + trans.cx;

				double x4 = x3;
				double y4 = y3;
				double z4 = z3;
				x3 = x2 + trans.ay;
				y3 = y2 + trans.by;
				z3 = z2 + trans.cy;
				g.setColor(Java2DHelper.getPixelInt(myImage, i, j));

				if ((Math.abs(x1 / z1 - x3 / z3) < 400)
						&& (Math.abs(x2 / z1 - x4 / z3) < 400)) {
					if ((Math.abs(y1 / z1 - y3 / z3) < 400)
							&& (Math.abs(y2 / z1 - y2 / z3) < 400)) {
						poly.reset();
						poly.moveTo((float) (x1 / z1), (float) (y1 / z1));
						poly.lineTo((float) (x2 / z2), (float) (y2 / z2));
						poly.lineTo((float) (x3 / z3), (float) (y3 / z3));
						poly.lineTo((float) (x4 / z4), (float) (y4 / z4));
						poly.closePath();
						g.fill(poly);
					}
				}
			}
		}
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldvalue);
		return false;
	}

	private boolean drawInverse(BufferedImage myImage, Graphics2D g, RMat trans) {
		// The algorithm samples the image through the inverse transformation
		Vec p1 = (new Vec(0, 0, 1)).mull(trans).normalizeZ();
		Vec p2 = (new Vec(myImage.getWidth(), 0, 1)).mull(trans).normalizeZ();
		Vec p3 = (new Vec(myImage.getWidth(), myImage.getHeight(), 1)).mull(
				trans).normalizeZ();
		Vec p4 = (new Vec(0, myImage.getHeight(), 1)).mull(trans)
				.normalizeZ();

		(new Vec(p1)).cross(p2);
		(new Vec(p2)).cross(p3);
		(new Vec(p3)).cross(p4);
		(new Vec(p4)).cross(p1);

		double minx = Math.max(0, Math.min(Math.min(Math.min(p1.xr, p2.xr),
				p3.xr), p4.xr));
		double miny = Math.max(0, Math.min(Math.min(Math.min(p1.yr, p2.yr),
				p3.yr), p4.yr));
		double maxx = Math.min(((EuclideanPort) viewport).getWidth(), Math
				.max(Math.max(Math.max(p1.xr, p2.xr), p3.xr), p4.xr));
		double maxy = Math.min(((EuclideanPort) viewport).getHeight(), Math
				.max(Math.max(Math.max(p1.yr, p2.yr), p3.yr), p4.yr));

		if (((minx + 2 > maxx) || (miny + 2 > maxy))) {
			return true;
		}
		trans.adjoint(trans);

		int x, y;

		int n = 4;
		int w = (int) (maxx - minx);
		int h = (int) (maxy - miny);
		for (y = 0; y < h; y += n) {
			for (x = 0; x < w; x += n) {
				double ii = x + minx;
				double jj = y + miny;
				double xx = ii * trans.ax + jj * trans.ay + trans.az;
				double yy = ii * trans.bx + jj * trans.by + trans.bz;
				double zz = ii * trans.cx + jj * trans.cy + trans.cz;

				g.setColor(Java2DHelper.getPixel(myImage, xx / zz, yy / zz));
				g.fillRect(x + ((int) minx), y + ((int) miny), n, n);
			}
		}
		return false;
	}

	/**
	 * Places the image so its centre sits on center's device point (ignoring the basis), then
	 * applies transform's affine part in image pixel coordinates. Integer halving means odd sizes
	 * sit half a pixel off.
	 */
	public void drawImageCentered(BufferedImage myImage, Vec center,
			Graphics2D g, RMat transform) {
		Point2D p = new Point2D();

		viewport.toPoint(center, p);
		Composite composite = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float) app.getAlpha()));
		AffineTransform trans = AffineTransform.getTranslateInstance(p.x
				- myImage.getWidth() / 2, p.y - myImage.getHeight() / 2);
		trans.concatenate(transform.affineTrafo2D());
		g.drawImage(myImage, trans, null);
		g
				.setComposite(composite);
	}

	/**
	 * Draws with port adjustment on, so the oracle's output is taken as frame coordinates; ul and
	 * lr do not take part.
	 */
	public void drawDeformedImage(Vec ul, Vec lr, PositionOracle po,
			int n, Graphics2D g, ImageData image) {
		deformImage(image.getBufferedImage(), g, po, n, true);
	}

	/**
	 * Draws the deformed unit grid with port adjustment on; no image is needed for the grid.
	 */
	public void drawDeformedGrid(Vec ul, Vec lr, PositionOracle po,
			int nx, int ny, Graphics2D g, int curve) {
		deformGird(null, g, po, nx, ny, curve, true);
	}

	/**
	 * Sets the anchor without a direction, so later origin-relative drawing is unrotated.
	 */
	public void setOrigin(Vec origin) {
		this.origin.assign(origin);
		rotation = 0.0;
	}

	/**
	 * Draws at (x, −y) in the frame translated and rotated to origin. Bordered points above 8 and
	 * above 5 use the thick-border variants; all others get a fill plus an optional 1 px circle.
	 */
	public void drawPointStroke(double x, double y, Graphics2D g) {
		AffineTransform transform = setTransformFromOrigin(g);
		dp1.setLocation(x, -y);
		double size = app.getPointSize();
		if (size > 8.0 && app.getBorderP())
			drawPointStroke8(dp1, g, size);
		else if (size > 5.0 && app.getBorderP())
			drawPointStroke5(dp1, g, size);
		else {
			g.setColor(app.getPointColor(viewport.colorSpace.background));
			CGraphics.fillCircle(g, size, dp1);
			if (app.getBorderP()) {
				g.setColor(app.getPointBorderColor(viewport.colorSpace.background));
				CGraphics.drawCircle(g, size, dp1);
			}
		}
		g.setTransform(transform);
	}

	/**
	 * The coordinates are truncated to int before drawing, so sub-pixel offsets are lost.
	 */
	public void drawText(double x, double y, String text, Graphics2D g) {
		drawStringStroke(g, text, (int) x, (int) y, 0);
	}

	/**
	 * Needle and streamlet helpers are created on first use and kept; the two type checks are
	 * independent, so each call runs at most the one matching plot.
	 */
	public void doForcePlot(VectorOracle v, Graphics g,
			ForcePlotParameters param) {
		if (param.type == ForcePlotParameters.NEEDLE) {
			if (needles == null)
				needles = new ForcePlotNeedle();
			needles.doForcePlot(v, g, param, viewport);

		}
		if (param.type == ForcePlotParameters.STREAMLET) {
			if (streamlet == null)
				streamlet = new ForcePlotStreamlet();
			streamlet.doForcePlot(v, g, param, viewport);
		}
	}

}
