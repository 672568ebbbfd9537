/*
 * Records drawing commands as typed operation objects in a list and replays them later on a
 * Painter with a Graphics2D. Each public draw or set call goes through a small helper that first
 * asks takeReusable for the next operation left over from the previous round. If that operation
 * has the same type code, and where needed the same class, it is updated in place; otherwise a new
 * one is created, and the result is appended to the current list. clear swaps the current list
 * into the recycled slot, so the caller should issue commands in the same order every round to get
 * the most reuse. paintTo wraps the replay in the painter's prepare and finish calls.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Matrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArcOp;
import de.telnetec.ports.ArcThroughOp;
import de.telnetec.ports.ArrowOp;
import app.editor.Command;
import de.telnetec.ports.DoubleOp;
import de.telnetec.ports.ElementFactory;
import de.telnetec.ports.EventHandler;
import de.telnetec.ports.EventKind;
import de.telnetec.ports.EventOp;
import de.telnetec.ports.FloatArrayOp;
import de.telnetec.ports.ImageOp;
import de.telnetec.ports.ImageSegmentOp;
import de.telnetec.ports.LineOp;
import de.telnetec.ports.NobleStringOp;
import de.telnetec.ports.Op;
import de.telnetec.ports.Painter;
import de.telnetec.ports.PathOp;
import de.telnetec.ports.PolyOp;
import de.telnetec.ports.PolyStyle;
import de.telnetec.ports.PolygonOp;
import de.telnetec.ports.SegmentOp;
import de.telnetec.ports.ShapeOp;
import de.telnetec.ports.StackOp;
import de.telnetec.ports.StringOp;
import de.telnetec.ports.TextOp;
import de.telnetec.ports.TextSegmentOp;
import de.telnetec.ports.TextStyle;
import de.telnetec.ports.TriangleOp;
import de.telnetec.ports.ValueOp;
import de.telnetec.ports.VecAngleOp;
import de.telnetec.ports.VecMarkerOp;
import de.telnetec.ports.VecStringOp;
import de.telnetec.ports.VecTextOp;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Records drawing commands and replays them on a painter. Commands of the
 * previous round are reused while their types match.
 */
public class DrawBuffer
{
	private static final Logger logger = Logger.getLogger(DrawBuffer.class.getName());

	/**
	 * Operations recorded since the last clear, in call order; both paintTo and drawAll replay
	 * exactly this list.
	 */
	private PortList commands = new PortList();

	/**
	 * Operations from the previous round, consumed from the front by takeReusable; after a type
	 * mismatch it is emptied for the rest of the round.
	 */
	private PortList recycled = new PortList();

	/**
	 * Incremented once per clear; no other method shown here reads or changes it.
	 */
	private int revision;

	/**
	 * Last origin passed to setOrigin, copied in with set; clear does not reset it.
	 */
	private Vec origin = new Vec(0.0, 0.0, 1.0);

	public DrawBuffer()
	{
	}

	/**
	 * Returns the next recycled command if it has the wished type; otherwise
	 * drops all remaining recycled commands and returns null.
	 */
	private Op takeReusable(int wishType)
	{
		// The null check also covers a missing list, so callers only need to test the returned op
		// for null.
		if (recycled == null || recycled.isEmpty())
			return null;

		// Always removes the head, so a match consumes exactly one recycled op and the next call
		// looks at the following one.
		Op result = recycled.removeFirst();
		if (result.type() == wishType)
		{
			return result;
		}
		// The guard skips building the concatenated message when debug output is off.
		if (logger.isDebugEnabled())
			logger.debug("wrong type, killing rest. found:" + result.type() + "; desired:" + wishType);
		// Once one op is out of order, later ops are treated as unusable too, so the rest of the
		// round creates new ops. For example, a round of line, string, line following a round of
		// line, line, line reuses only the first op.
		result.recycle();
		discard(recycled);
		return null;
	}

	/**
	 * Several op classes share one type code (700, 15 and 29 are each used by more than one
	 * class), so a type match alone does not make the cast safe. This overload also checks the
	 * class and, on a mismatch, drops the rest of the list just like a type mismatch.
	 */
	private Op takeReusable(int wishType, Class<?> wishClass)
	{
		Op result = takeReusable(wishType);
		if (result == null || wishClass.isInstance(result))
			return result;
		result.recycle();
		discard(recycled);
		return null;
	}

	public void clear()
	{
		// Empties the old recycled list first. After the swap below it becomes the new, empty
		// command list, and the commands just recorded become the recycled candidates for the next
		// round.
		discard(recycled);
		PortList oldCommands = recycled;
		recycled = commands;
		commands = oldCommands;
		bumpRevision();
	}

	private void bumpRevision()
	{
		revision++;
	}

	private void discard(PortList list)
	{
		list.clear();
	}

	public DrawBuffer getCopy()
	{
		// The fresh buffer has nothing to recycle, so assign copies every op of this buffer
		// instead of updating one.
		DrawBuffer result = new DrawBuffer();
		result.assign(this);
		return result;
	}

	public void assign(DrawBuffer other)
	{
		// Must come before the loop: it turns this buffer's own current commands into the recycled
		// pool, so ops of matching type are updated from the other buffer rather than allocated.
		clear();
		Iterator iterator = other.commands.iterator();
		while (iterator.hasNext())
		{
			Op originalOp = (Op) iterator.next();
			Op op = takeReusable(originalOp.type());
			if (op != null)
			{
				// Reused ops take their values from the original, so the two buffers never share
				// an op object on this path.
				op.update(originalOp);
			}
			else
			{
				op = originalOp.copy();
			}
			commands.append(op);
		}
	}

	public void drawLine(ComplexMatrix start, ComplexMatrix end)
	{
		addLineOp(400, start, end);
	}

	/**
	 * Shared by drawLine and drawRay, which differ only in the type code (400 or 401), so a line
	 * is reused only where a line of the same kind was recorded.
	 */
	private void addLineOp(int type, ComplexMatrix start, ComplexMatrix end)
	{
		LineOp op = (LineOp) takeReusable(type);
		if (op != null)
			op.update(start, end);
		else
			op = LineOp.create(type, start, end);
		commands.append(op);
	}

	public void drawRay(ComplexMatrix start, ComplexMatrix end)
	{
		addLineOp(401, start, end);
	}

	public void setOrigin(Vec origin)
	{
		// Records the origin as a command for replay and also keeps a copy for getOrigin; only the
		// recorded op affects painting.
		addVecOp(108, origin);
		this.origin.set(origin);
	}

	public void drawAbsPoint(double x, double y)
	{
		addColorOp(109, x, y, 0.0);
	}

	public void drawString(double x, double y, String s)
	{
		// Type 33 holds the position and string; a reused op receives them through two separate
		// update calls.
		StringOp op = (StringOp) takeReusable(33);
		if (op != null)
		{
			op.update(x, y);
			op.update(s);
		}
		else
			op = StringOp.create(x, y, s);
		commands.append(op);
	}

	public void drawArrow(int type, double posX, double posY)
	{
		ArrowOp op = (ArrowOp) takeReusable(701);
		if (op != null)
			op.update(type, posX, posY);
		else
			op = ArrowOp.create(type, posX, posY);
		commands.append(op);
	}

	public void drawVector(Vec vec, Annotation annotation)
	{
		// A null annotation records a plain vector op (101); otherwise a marker op (600) that
		// carries the annotation as its marker.
		if (annotation == null)
			addVecOp(101, vec);
		else
			addVecMarkerOp(600, vec, annotation);
	}

	public void drawEuclideanCircle(double centerX, double centerY, double radius)
	{
		addColorOp(112, centerX, centerY, radius);
	}

	/**
	 * Calls toEuclidean on the caller's Vec before reading x and y, so the recorded centre is the
	 * converted coordinates.
	 */
	public void drawEuclideanCircle(Vec center, double radius)
	{
		center.toEuclidean();
		addColorOp(112, center.x, center.y, radius);
	}

	public void fillEuclideanCircle(Vec center, double radius)
	{
		center.toEuclidean();
		addColorOp(113, center.x, center.y, radius);
	}

	public void setPolyColor(Vec col)
	{
		setPolyColor(col.x, col.y, col.z);
	}

	public void setPolyColor(Color color)
	{

		setPolyColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public void setPolyColor(int r, int g, int b)
	{
		// Scales 0 to 255 channels into 0 to 1, e.g. (255, 128, 0) becomes (1.0, about 0.502,
		// 0.0). The other int colour setters below use the same scaling.
		setPolyColor(r / 255.0, g / 255.0, b / 255.0);
	}

	public void setPolyColor(double r, double g, double b)
	{
		addColorOp(103, r, g, b);
	}

	public void setTextColorFromFormula(Formula f)
	{
		// If the formula yields no vector, nothing is recorded and the previous text colour stays
		// in effect during replay.
		Vec vec = f.getVec();
		if (vec != null)
			setTextColor(vec);
	}

	public void setTextColor(Vec col)
	{
		setTextColor(col.x, col.y, col.z);
	}

	public void setTextColor(Color color)
	{
		setTextColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public void setTextColor(int r, int g, int b)
	{
		setTextColor(r / 255.0, g / 255.0, b / 255.0);
	}

	public void setTextColor(double r, double g, double b)
	{
		addColorOp(104, r, g, b);
	}

	/**
	 * Value ops hold a vector, a colour triple or six box bounds; addColorOp and addRectOp use the
	 * same class with other update overloads.
	 */
	private void addVecOp(int type, Vec vec)
	{
		ValueOp op = (ValueOp) takeReusable(type);
		if (op != null)
			op.update(vec);
		else
			op = ValueOp.create(type, vec);
		commands.append(op);
	}

	private void addVecMarkerOp(int type, Vec vec, Marker marker)
	{
		VecMarkerOp op = (VecMarkerOp) takeReusable(type);
		if (op != null)
			op.update(vec, marker);
		else
			op = VecMarkerOp.create(type, vec, marker);
		commands.append(op);
	}

	private void addColorOp(int type, double r, double g, double b)
	{
		ValueOp op = (ValueOp) takeReusable(type);
		if (op != null)
			op.update(r, g, b);
		else
			op = ValueOp.create(type, r, g, b);
		commands.append(op);
	}

	/**
	 * Bounds are in min/max pairs per axis, not point by point; callers reorder their arguments to
	 * match.
	 */
	private void addRectOp(int type, double minX, double maxX, double minY, double maxY, double minZ, double maxZ)
	{
		ValueOp op = (ValueOp) takeReusable(type);
		if (op != null)
			op.update(minX, maxX, minY, maxY, minZ, maxZ);
		else
			op = ValueOp.create(type, minX, maxX, minY, maxY, minZ, maxZ);
		commands.append(op);
	}

	public void drawPoint(Vec point)
	{
		addVecOp(100, point);
	}

	public void setPointColorFromFormula(Formula f)
	{
		Vec c = f.getVec();
		if (c != null)
			setPointColor(c);
	}

	public void setPointColor(Vec color)
	{
		setPointColor(color.x, color.y, color.z);
	}

	public void setLineBorderColor(Color color)
	{
		setLineBorderColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	private void setLineBorderColor(int r, int g, int b)
	{
		setLineBorderColor(r / 255.0, g / 255.0, b / 255.0);
	}

	private void setLineBorderColor(double r, double g, double b)
	{
		addColorOp(111, r, g, b);
	}

	public void setPointColor(Color color)
	{
		setPointColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public void setPointColor(int r, int g, int b)
	{
		setPointColor(r / 255.0, g / 255.0, b / 255.0);
	}

	public void setPointColor(double red, double g, double b)
	{
		addColorOp(105, red, g, b);
	}

	public void setPointBorderColor(Vec col)
	{
		setPointBorderColor(col.x, col.y, col.z);
	}

	public void setPointBorderColor(Color color)
	{
		setPointBorderColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public void setPointBorderColor(int r, int g, int b)
	{
		setPointBorderColor(r / 255.0, g / 255.0, b / 255.0);
	}

	public void setPointBorderColor(double r, double g, double b)
	{
		addColorOp(106, r, g, b);
	}

	public void setLineColorFromFormula(Formula f)
	{
		Vec c = f.getVec();
		if (c != null)
			setLineColor(c);
	}

	public void setLineColor(Vec color)
	{
		setLineColor(color.x, color.y, color.z);
	}

	public void setLineColor(Color color)
	{
		setLineColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public void setLineColor(int r, int g, int b)
	{
		setLineColor(r / 255.0, g / 255.0, b / 255.0);
	}

	public void setLineColor(double r, double g, double b)
	{
		addColorOp(107, r, g, b);
	}

	/**
	 * Appends three colour ops, in the order point (105), line (107), text (104), each taking one
	 * recycled slot.
	 */
	public void setAllColor(Vec col)
	{
		setPointColor(col);
		setLineColor(col);
		setTextColor(col);
	}

	public void reset()
	{
		// Appends the same op code as the first step of clearAll.
		addStackOp(203);
	}

	public void clearStacks()
	{
		addStackOp(200);
	}

	private void addStackOp(int type)
	{
		// Stack ops carry no data, so a reused one is appended unchanged.
		StackOp op = (StackOp) takeReusable(type);
		if (op == null)
			op = StackOp.create(type);
		commands.append(op);
	}

	public void gsave()
	{
		addStackOp(202);
	}

	public void clearAll()
	{
		// Two ops in this order: 203 as in reset, then 200 as in clearStacks.
		addStackOp(203);
		addStackOp(200);
	}

	public void grestore()
	{
		addStackOp(201);
	}

	public void setAlpha(double alpha)
	{
		addDoubleOp(300, alpha);
	}

	public void setRender(double r)
	{
		addDoubleOp(309, r);
	}

	private void addDoubleOp(int type, double value)
	{
		DoubleOp op = (DoubleOp) takeReusable(type);
		if (op != null)
			op.update(value);
		else
			op = DoubleOp.create(type, value);
		commands.append(op);
	}

	private void addFloatArrayOp(int type, float[] value)
	{
		FloatArrayOp op = (FloatArrayOp) takeReusable(type);
		if (op != null)
			op.update(value);
		else
			op = FloatArrayOp.create(type, value);
		commands.append(op);
	}

	public void setPointBorder(boolean drawPointBorder)
	{
		// The flag is turned into a number by DoubleOp.create before being stored as a double op
		// under code 301.
		addDoubleOp(301, DoubleOp.create(drawPointBorder));
	}

	public void drawString(String text, double x, double y, int align)
	{
		// Code 15 is shared with VecStringOp and VecTextOp, hence the class check before the cast.
		TextOp op = (TextOp) takeReusable(15, TextOp.class);
		if (op != null)
			op.update(text, x, y, align);
		else
			op = TextOp.create(text, x, y, align);
		commands.append(op);
	}

	public void drawNobleString(String text, double x, double y, int align, double size, boolean italic, boolean bold, String family)
	{
		// Appends a text size op (304) before the string op and updates textSize, so the size
		// remains for later text too.
		setTextSize(size);
		drawNobleString(text, x, y, align, italic, bold, family);
	}

	public void drawNobleString(String text, double x, double y, int align, boolean italic, boolean bold, String family)
	{
		NobleStringOp op = (NobleStringOp) takeReusable(17);
		if (op != null)
			op.update(text, x, y, align, italic, bold, family);
		else
			op = NobleStringOp.create(text, x, y, align, italic, bold, family);
		commands.append(op);
	}

	public void drawNobleString(Vec pos, String text, double size, boolean italic, boolean bold, String family)
	{
		setTextSize(size);
		VecStringOp op = (VecStringOp) takeReusable(15, VecStringOp.class);
		if (op != null)
			op.update(pos, text, size, italic, bold, family);
		else
			op = VecStringOp.create(pos, text, size, italic, bold, family);
		commands.append(op);
	}

	public void drawString(Vec pos, String text)
	{
		VecTextOp op = (VecTextOp) takeReusable(15, VecTextOp.class);
		if (op != null)
			op.update(pos, text);
		else
			op = VecTextOp.create(pos, text);
		commands.append(op);
	}

	public void drawAbsSegment(double x1, double y1, double x2, double y2)
	{
		// Reordered for addRectOp: (x1, y1, x2, y2) = (0, 1, 2, 3) is stored as minX 0, maxX 2,
		// minY 1, maxY 3, with z bounds fixed at zero.
		addRectOp(25, x1, x2, y1, y2, 0.0, 0.0);
	}

	public void drawAbsRect(double minX, double minY, double maxX, double maxY)
	{
		addRectOp(27, minX, maxX, minY, maxY, 0.0, 0.0);
	}

	public void fillAbsRect(double minX, double minY, double maxX, double maxY)
	{
		addRectOp(110, minX, maxX, minY, maxY, 0.0, 0.0);
	}

	public void drawLabeledLine(Vec start, Vec end, boolean isDirected, Annotation label)
	{
		// ElementFactory, ImageSegmentOp, ArcThroughOp and ArcOp all use code 700; the class test
		// keeps one kind from being updated with another's arguments.
		ElementFactory op = (ElementFactory) takeReusable(700, ElementFactory.class);
		if (op != null)
			op.update(start, end, isDirected, label);
		else
			op = ElementFactory.create(start, end, isDirected, label);
		commands.append(op);
	}

	public void drawImageSegment(Vec center, Vec extend, boolean isDirected, Annotation label, BufferedImage image, float alpha, int untouched)
	{
		ImageSegmentOp op = (ImageSegmentOp) takeReusable(700, ImageSegmentOp.class);
		if (op != null)
			op.update(center, extend, isDirected, label, image, alpha, untouched);
		else
			op = ImageSegmentOp.create(center, extend, isDirected, label, image, alpha, untouched);
		commands.append(op);
	}

	public void drawArcThrough(Angle arcAngle, Vec start, Vec out, boolean isDirected)
	{
		ArcThroughOp op = (ArcThroughOp) takeReusable(700, ArcThroughOp.class);
		if (op != null)
			op.update(arcAngle, start, out, isDirected);
		else
			op = ArcThroughOp.create(arcAngle, start, out, isDirected);
		commands.append(op);
	}

	public void drawSegment(Vec src, Vec dst, Vec color)
	{
		SegmentOp op = (SegmentOp) takeReusable(23);
		if (op != null)
			op.update(src, dst, color);
		else
			op = SegmentOp.create(src, dst, color);
		commands.append(op);
	}

	public void drawSegment(CPoint center, CPoint ray)
	{
		// Draws the two points' vectors as an undirected line with no label.
		drawLabeledLine(center.getVec(), ray.getVec(), false, null);
	}

	public void drawSegment(Segment2 segment2)
	{
		PGPoint p1 = segment2.getStart().vec;
		PGPoint p2 = segment2.getEnd().vec;
		drawLabeledLine(p1.vec, p2.vec, false, null);
	}

	public void fillPolygon(Vec[] polygon, int length)
	{
		// Fill (6), outline (44) and clip (40) are separate codes, so a recycled polygon is reused
		// only for the same action.
		PolygonOp op = (PolygonOp) takeReusable(6);
		if (op != null)
			op.update(polygon, length);
		else
			op = PolygonOp.create(6, polygon, length);
		commands.append(op);
	}

	public void drawPolygon(Vec[] polygon, int length)
	{
		PolygonOp op = (PolygonOp) takeReusable(44);
		if (op != null)
			op.update(polygon, length);
		else
			op = PolygonOp.create(44, polygon, length);
		commands.append(op);
	}

	public void setClip(Vec[] array, int length, int windingRule)
	{
		PolygonOp op = (PolygonOp) takeReusable(40);
		if (op != null)
			op.update(array, length, windingRule);
		else
			op = PolygonOp.create(40, array, length, windingRule);
		commands.append(op);
	}

	public void drawShape(Shape curve)
	{
		ShapeOp op = (ShapeOp) takeReusable(41);
		if (op != null)
			op.update(curve);
		else
			op = ShapeOp.create(41, curve);
		commands.append(op);
	}

	public void fillShape(Shape s)
	{
		ShapeOp op = (ShapeOp) takeReusable(42);
		if (op != null)
			op.update(s);
		else
			op = ShapeOp.create(42, s);
		commands.append(op);
	}

	public void clipShape(Shape s, int windingRule)
	{
		ShapeOp op = (ShapeOp) takeReusable(43);
		if (op != null)
			op.update(s, windingRule);
		else
			op = ShapeOp.create(43, s, windingRule);
		commands.append(op);
	}

	/**
	 * Last size set through setTextSize or the sized drawNobleString overloads; clear does not
	 * reset it.
	 */
	public double textSize = 12.0;

	public double getTextSize()
	{
		return textSize;
	}

	public void setTextSize(double textSize)
	{
		this.textSize = textSize;
		addDoubleOp(304, textSize);
	}

	public void setPointSize(double size)
	{
		addDoubleOp(303, size);
	}

	/**
	 * Last width set through setLineSize, returned by getLineSize; clear does not reset it.
	 */
	double lineSize = 1.0;

	public double getLineSize()
	{
		return lineSize;
	}

	public void setLineSize(double size)
	{
		lineSize = size;
		addDoubleOp(302, size);
	}

	public void drawPoint(CPoint center)
	{
		drawPoint(center.getVec());
	}

	public void drawAngle(Vec center, Angle arc)
	{
		addAngleOp(501, center, arc);
	}

	private void addAngleOp(int type, Vec center, Angle arc)
	{
		VecAngleOp op = (VecAngleOp) takeReusable(type);
		if (op != null)
			op.update(center, arc);
		else
			op = VecAngleOp.create(type, center, arc);
		commands.append(op);
	}

	private void addArcOp(Vec center, Vec mid, Vec brush, double arcAngle)
	{
		ArcOp op = (ArcOp) takeReusable(700, ArcOp.class);
		if (op != null)
			op.update(center, mid, brush, arcAngle);
		else
			op = ArcOp.create(center, mid, brush, arcAngle);
		commands.append(op);
	}

	public void drawAngleFilled(Vec center, Angle arc)
	{
		addAngleOp(500, center, arc);
	}

	public void paintTo(Painter p, Graphics2D g)
	{
		// The font is saved before the painter touches g and is restored at the end, so commands
		// that change the font do not leak into the caller's graphics.
		Font oldFont = g.getFont();
		// The painter starts each replay from Vec.ZERO; any recorded origin op then changes it in
		// command order.
		p.setOrigin(Vec.ZERO);
		p.prepare(g);
		commands.drawAll(p, g);
		p.finish(g);
		g.setFont(oldFont);
	}

	public void drawImage(Vec center, BufferedImage image, Matrix imageCorners)
	{
		// The three image methods share code 28 and differ only by the mode number passed (1 here,
		// 3 for a matrix, 2 for centred), so any one can reuse an op recorded by another.
		ImageOp op = (ImageOp) takeReusable(28);
		if (op != null)
			op.update(center, image, 1, imageCorners);
		else
			op = ImageOp.create(center, image, 1, imageCorners);
		commands.append(op);
	}

	public void drawImageMatrix(BufferedImage image, Matrix imageSpace)
	{
		ImageOp op = (ImageOp) takeReusable(28);
		// The image is placed at Vec.ORIGIN; the matrix alone sets its position.
		if (op != null)
			op.update(Vec.ORIGIN, image, 3, imageSpace);
		else
			op = ImageOp.create(Vec.ORIGIN, image, 3, imageSpace);
		commands.append(op);
	}

	public void drawImageCentered(Vec center, BufferedImage image, Matrix imageSize, double cropped)
	{
		ImageOp op = (ImageOp) takeReusable(28);
		if (op != null)
			op.update(center, image, 2, imageSize);
		else
			op = ImageOp.create(center, image, 2, imageSize);
		commands.append(op);
	}

	public void addPolyOp(Vec texPos, Vec texRot, Command fct, int drCircle, PolyStyle style)
	{
		PolyOp op = (PolyOp) takeReusable(35);
		if (op != null)
			op.update(texPos, texRot, fct, drCircle, style);
		else
			op = PolyOp.create(texPos, texRot, fct, drCircle, style);
		commands.append(op);
	}

	public void addTriangleOp(Vec path, Vec points, Command caption, int description, int pos, int border, int back)
	{
		TriangleOp op = (TriangleOp) takeReusable(36);
		if (op != null)
			op.update(path, points, caption, description, pos, border, back);
		else
			op = TriangleOp.create(path, points, caption, description, pos, border, back);
		commands.append(op);
	}

	public void addTextOp(Vec path, Vec points, TextStyle size, int pos, int border)
	{
		TextSegmentOp op = (TextSegmentOp) takeReusable(29, TextSegmentOp.class);
		if (op != null)
			op.update(path, points, size, pos, border);
		else
			op = TextSegmentOp.create(path, points, size, pos, border);
		commands.append(op);
	}

	public void addEventOp(EventKind kind, EventHandler tp)
	{
		// Shares code 29 with TextSegmentOp, so the class must also match before reuse.
		EventOp op = (EventOp) takeReusable(29, EventOp.class);
		if (op != null)
			op.update(kind, tp);
		else
			op = EventOp.create(kind, tp);
		commands.append(op);
	}

	/**
	 * Replays the commands without the origin reset, prepare, finish or font restore that paintTo
	 * adds.
	 */
	public void drawAll(Painter p, Graphics2D g)
	{
		commands.drawAll(p, g);
	}

	public Vec getOrigin()
	{
		// Returns the internal Vec itself, so changing the result changes the stored origin.
		return origin;
	}

	/**
	 * Four segment ops, one per edge, in screen order top, right, bottom, left. For Rectangle(10,
	 * 20, 30, 40) the corners are (10, 20), (40, 20), (40, 60) and (10, 60).
	 */
	public void drawRectangle(Rectangle selectionBounds)
	{
		drawAbsSegment(selectionBounds.x, selectionBounds.y, selectionBounds.x + selectionBounds.width, selectionBounds.y);
		drawAbsSegment(selectionBounds.x + selectionBounds.width, selectionBounds.y, selectionBounds.x + selectionBounds.width, selectionBounds.y
				+ selectionBounds.height);
		drawAbsSegment(selectionBounds.x + selectionBounds.width, selectionBounds.y + selectionBounds.height, selectionBounds.x, selectionBounds.y
				+ selectionBounds.height);
		drawAbsSegment(selectionBounds.x, selectionBounds.y + selectionBounds.height, selectionBounds.x, selectionBounds.y);
	}

	@Override
	public String toString()
	{
		return "Drawbuffer: " + commands;
	}

	public void setLineDash(boolean dash)
	{
		// The flag maps to 5.0 when true and 0.0 when false, the same op the double overload
		// records.
		addDoubleOp(305, dash ? 5.0 : 0.0);
	}

	public void setLineDash(double dash)
	{
		addDoubleOp(305, dash);
	}

	public void setDashType(double dashType)
	{
		addDoubleOp(307, dashType);
	}

	public void setDashPattern(float[] pattern)
	{
		addFloatArrayOp(308, pattern);
	}

	public void setLineBorder(boolean b)
	{
		addDoubleOp(306, DoubleOp.create(b));
	}

	public void drawAngleDashed(Vec center, Angle arc)
	{
		addAngleOp(502, center, arc);
	}

	public void drawArc(Vec center, Vec start, Vec end, double orientation)
	{
		addArcOp(center, start, end, orientation);
	}

	public void setTransparent()
	{
		addDoubleOp(703, 0.0);
	}

	public void drawPath(ArrayList<Vec> polygonList)
	{
		// Code 800 is used only for paths here, so no class check is needed before the cast.
		PathOp op = (PathOp) takeReusable(800);
		if (op != null)
			op.update(polygonList);
		else
			op = PathOp.create(polygonList);
		commands.append(op);
	}

}
