package de.telnetec.api;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.math.Mat;
import de.telnetec.math.RMat;
import de.telnetec.math.Vec;
import de.telnetec.ports.AbstractStroke;
import de.telnetec.ports.ArrowStroke;
import de.telnetec.ports.ColorOracle;
import de.telnetec.ports.ColorPlotCmd;
import de.telnetec.ports.DataArrayStroke;
import de.telnetec.ports.DeformGridCmd;
import de.telnetec.ports.DeformImageCmd;
import de.telnetec.ports.DoubleStroke;
import de.telnetec.ports.DrawImageCmd;
import de.telnetec.ports.DrawStringAbsStroke;
import de.telnetec.ports.ForcePlotCmd;
import de.telnetec.ports.ForcePlotParameters;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.ImageSegmentStroke;
import de.telnetec.ports.NoArgStroke;
import de.telnetec.ports.NobleStringStroke;
import de.telnetec.ports.NobleStringStrokeOffset;
import de.telnetec.ports.OriginStroke;
import de.telnetec.ports.PolyVecStroke;
import de.telnetec.ports.PolygonStroke;
import de.telnetec.ports.PositionOracle;
import de.telnetec.ports.Renderer;
import de.telnetec.ports.SegmentSelectionStroke;
import de.telnetec.ports.SegmentStroke;
import de.telnetec.ports.SegmentViaStroke;
import de.telnetec.ports.ShapeStroke;
import de.telnetec.ports.StringStroke;
import de.telnetec.ports.StringStrokeOffset;
import de.telnetec.ports.TwoMatStroke;
import de.telnetec.ports.VecPGEStroke;
import de.telnetec.ports.VecStorageStroke;
import de.telnetec.ports.VecStroke;
import de.telnetec.ports.VectorOracle;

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
 * Records drawing instructions as a list of strokes that are later replayed onto a Renderer.
 * Strokes from the previous frame are kept and recycled in order: a new instruction reuses the
 * next old stroke only if its type matches. Redrawing the same sequence of calls each frame
 * therefore creates no new strokes.
 */
public class DrawBuffer {

	private static final Logger cat = Logger
			.getLogger("de.telnetec.api.DrawBuffer");

	private AbstractStrokeList operations = new AbstractStrokeList();

	/**
	 * Strokes of the frame before the last clear(). They are only consumed from the front by
	 * previousNext() and are never drawn.
	 */
	private AbstractStrokeList previousOperations = new AbstractStrokeList();

	/**
	 * Incremented only by clear(), which assign() also calls. It changes once per rebuilt frame,
	 * not once per instruction.
	 */
	private int serialNo;

	private Vec origin = new Vec(0, 0, 1);

	/**
	 * Takes the next recycled stroke if it has the requested type. On the first mismatch, the
	 * taken stroke and all remaining ones go back to the cache, so nothing after that point in a
	 * diverging frame is reused. Returns null when the list is empty or null. Callers then create
	 * a fresh stroke with getOne, and they overwrite a reused one with their own parameters.
	 */
	private AbstractStroke previousNext(int desiredType) {
		if (previousOperations == null || previousOperations.isEmpty())
			return null;
		AbstractStroke prev = previousOperations.removeFirst();
		if (prev.getType() == desiredType)
			return prev;
		if (cat.isDebugEnabled())
			cat.debug("wrong type, killing rest. found:" + prev.getType()
					+ "; desired:" + desiredType);
		prev.returnToCache();
		clear(previousOperations);
		return null;
	}

	/**
	 * Clear all instructions.
	 */
	public void clear() {
		// Releases strokes from the frame before that were not reused, before the swap makes the
		// current list the recycling source.
		clear(previousOperations);
		// After the swap, operations is the list just emptied, so new instructions start from an
		// empty list.
		AbstractStrokeList tmp = previousOperations;
		previousOperations = operations;
		operations = tmp;
		increaseSerial();
	}

	private void increaseSerial() {
		serialNo++;
	}

	private void clear(AbstractStrokeList list) {
		list.returnStrokesToCacheAndClear();
	}

	/**
	 * Returns a new buffer holding copies of all instructions of this buffer.
	 */
	public DrawBuffer getCopy() {
		// Only the instructions are copied. The copy starts with no recycled strokes, serial
		// number 0 and the default origin.
		DrawBuffer db = new DrawBuffer();
		db.operations.addCopy(operations);
		return db;
	}

	/**
	 * Set all instructions to be the same as db's instructions.
	 * 
	 * @param db
	 */
	public void assign(DrawBuffer db) {
		// Moves this buffer's current strokes into the recycling list, so they can be overwritten
		// with db's content instead of allocating copies.
		clear();
		Iterator iterator = db.operations.iterator();
		while (iterator.hasNext()) {
			AbstractStroke next = (AbstractStroke) iterator.next();
			AbstractStroke cand = previousNext(next.getType());
			// A reused stroke takes over next's content; otherwise a new copy is made. Either way,
			// this buffer never holds db's stroke objects.
			if (cand != null)
				cand.assign(next);
			else
				cand = next.getCopy();
			operations.add(cand);
		}
	}

	/**
	 * Applies the transformation to all further coordinates. If the point is
	 * P, then P' = bas * P .
	 * 
	 * Drawing a new Origin or getting it via API is in absolute coordinates, ie
	 * invbas*drawn coordinates
	 * 
	 * @param bas
	 * @param invbas
	 */
	public void applyTransformation(Mat bas, Mat invbas) {
		addTwoMatStroke(400, bas, invbas);
	}

	private void addTwoMatStroke(int type, Mat m1, Mat m2) {
		TwoMatStroke s = (TwoMatStroke) previousNext(type);
		if (s != null)
			s.setBas(m1, m2);
		else
			s = TwoMatStroke.getOne(type, m1, m2);
		operations.add(s);
	}

	/**
	 * Sets the transformation to all further coordinates as this one.
	 * 
	 * If the point is P, then P' = bas * P * scale, where originx=originy=0
	 * always holds. Scaling and rotation is then applied in setOrigin, and
	 * drawing a new origin does not touch the transformation.
	 * 
	 * @param bas
	 *            basis matrix
	 * @param invbas
	 *            inverse basis matrix - for drawing the origin in absolute
	 *            coordinates
	 */
	public void setTransformation(Mat bas, Mat invbas) {
		addTwoMatStroke(401, bas, invbas);
	}

	/**
	 * This method does not change the drawn content, but handling with an
	 * Origin object can be more usefull than with a pure Vec. See also
	 * setTransformation
	 * 
	 * @param pt
	 */
	public void setOrigin(Vec pt) {
		addVecStroke(108, pt);
		// Kept in a field as well, so getOrigin() can report the last origin without scanning the
		// strokes. clear() does not reset it.
		this.origin.assign(pt);
	}

	/**
	 * Draws an absolute point, where (0,0) is the top left canvas edge. The
	 * point will be drawn despite any transformation.
	 * 
	 * @param x
	 * @param y
	 */

	public void drawAbsPoint(double x, double y) {
		addVecStroke(109, x, y, 0);
	}

	/**
	 * Draws a string at coordinates relative to the top left corner. These
	 * coordinates are neither influenced by transformation nor by
	 * setOrigin(). It is in absolute coordinates, similar to drawAbsSegment
	 * 
	 * @param x
	 * @param y
	 * @param text
	 */
	public void drawString(double x, double y, String text) {
		DrawStringAbsStroke s = (DrawStringAbsStroke) previousNext(DrawStringAbsStroke.TYPE);
		if (s != null) {
			s.setCoord(x, y);
			s.setString(text);
		} else
			s = DrawStringAbsStroke.getOne(x, y, text);
		operations.add(s);
	}

	public void drawArrow(int type, double size, double lineSize) {

		ArrowStroke s = (ArrowStroke) previousNext(ArrowStroke.TYPE);
		if (s != null)
			s.setParams(type, size, lineSize);
		else
			s = ArrowStroke.getOne(type, size, lineSize);
		operations.add(s);
	}

	/**
	 * Draws a line. If ln is at infinity, a direction is drawn, that exactly
	 * reflects ln. No line corrections done by projection to the visible area.
	 * If the line has finite length, it is intersected with the visible area
	 * and then drawn.
	 * 
	 * A scaling applies before intersection with the visible area.
	 * 
	 * @param ln
	 */
	public void drawLine(Vec ln, LineStorage line) {
		// Without a storage, the bare line vector is recorded as type 101. With one, the storage
		// travels with the vector as type 600.
		if (line == null)
			addVecStroke(101, ln);
		else
			addVecStorageStroke(600, ln, line);
	}

	/**
	 * circle via middle and radius AFTER! transformation
	 * 
	 * @param X0
	 * @param X1
	 * @param R
	 */
	public void drawEuclideanCircle(double X0, double X1, double R) {
		addVecStroke(112, X0, X1, R);
	}

	public void drawEuclideanCircle(Vec v, double R) {
		// v is passed to normalizeZ before its xr and yr are taken as the centre. Only those real
		// parts and R reach the stroke.
		v.normalizeZ();
		addVecStroke(112, v.xr, v.yr, R);
	}

	public void fillEuclideanCircle(Vec v, double R) {
		v.normalizeZ();
		addVecStroke(113, v.xr, v.yr, R);
	}

	public void setPolyColor(CEnum en) {
		// If the enum yields no vector, no color instruction is recorded.
		Vec v = en.asVec3();
		if (v != null)
			setPolyColor(v);
	}

	public void setPolyColor(Vec pt) {
		setPolyColor(pt.xr, pt.yr, pt.zr);
	}

	public void setPolyColor(Color color) {
		setPolyColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public void setPolyColor(int red, int green, int blue) {
		// Integer channels 0..255 are scaled to 0..1. For example, 255, 128, 0 becomes 1.0, about
		// 0.502 and 0.0.
		setPolyColor(red / 255., green / 255., blue / 255.);
	}

	public void setPolyColor(double red, double green, double blue) {
		addVecStroke(103, red, green, blue);
	}

	public void setTextColor(CEnum en) {
		Vec v = en.asVec3();
		if (v != null)
			setTextColor(v);
	}

	public void setTextColor(Vec pt) {
		setTextColor(pt.xr, pt.yr, pt.zr);
	}

	public void setTextColor(Color color) {
		setTextColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public void setTextColor(int red, int green, int blue) {
		setTextColor(red / 255., green / 255., blue / 255.);
	}

	public void setTextColor(double red, double green, double blue) {
		addVecStroke(104, red, green, blue);
	}

	public void drawPointBox(Vec pt) {
		addVecStroke(102, pt);
	}

	private void addVecStroke(int type, Vec data) {
		VecStroke s = (VecStroke) previousNext(type);
		if (s != null)
			s.setVec(data);
		else
			s = VecStroke.getOne(type, data);
		operations.add(s);
	}

	private void addVecStorageStroke(int type, Vec data, Storage line) {
		VecStorageStroke s = (VecStorageStroke) previousNext(type);
		if (s != null)
			s.setVec(data, line);
		else
			s = VecStorageStroke.getOne(type, data, line);
		operations.add(s);
	}

	private void addVecStroke(int type, double xr, double yr, double zr) {
		VecStroke s = (VecStroke) previousNext(type);
		if (s != null)
			s.setVec(xr, yr, zr);
		else
			s = VecStroke.getOne(type, xr, yr, zr);
		operations.add(s);
	}

	private void addVecStroke(int type, double xr, double xi, double yr,
			double yi, double zr, double zi) {
		VecStroke s = (VecStroke) previousNext(type);
		if (s != null)
			s.setVec(xr, xi, yr, yi, zr, zi);
		else
			s = VecStroke.getOne(type, xr, xi, yr, yi, zr, zi);
		operations.add(s);
	}

	public void drawPoint(Vec pt) {
		addVecStroke(100, pt);
	}

	public void setPointColor(CEnum en) {
		Vec v = en.asVec3();
		if (v != null)
			setPointColor(v);
	}

	public void setPointColor(Vec pt) {
		setPointColor(pt.xr, pt.yr, pt.zr);
	}

	public void setLineBorderColor(Color color) {
		setLineBorderColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	private void setLineBorderColor(int red, int green, int blue) {
		setLineBorderColor(red / 255., green / 255., blue / 255.);
	}

	private void setLineBorderColor(double red, double green, double blue) {
		addVecStroke(111, red, green, blue);
	}

	public void setPointColor(Color color) {
		setPointColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public void setPointColor(int red, int green, int blue) {
		setPointColor(red / 255., green / 255., blue / 255.);
	}

	public void setPointColor(double red, double green, double blue) {
		addVecStroke(105, red, green, blue);
	}

	public void setPointBorderColor(CEnum en) {
		Vec v = en.asVec3();
		if (v != null)
			setPointBorderColor(v);
	}

	public void setPointBorderColor(Vec pt) {
		setPointBorderColor(pt.xr, pt.yr, pt.zr);
	}

	public void setPointBorderColor(Color color) {
		setPointBorderColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public void setPointBorderColor(int red, int green, int blue) {
		setPointBorderColor(red / 255., green / 255., blue / 255.);
	}

	public void setPointBorderColor(double red, double green, double blue) {
		addVecStroke(106, red, green, blue);
	}

	public void setLineColor(CEnum en) {
		Vec v = en.asVec3();
		if (v != null)
			setLineColor(v);
	}

	public void setLineColor(Vec pt) {
		setLineColor(pt.xr, pt.yr, pt.zr);
	}

	public void setLineColor(Color color) {
		setLineColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public void setLineColor(int red, int green, int blue) {
		setLineColor(red / 255., green / 255., blue / 255.);
	}

	public void setLineColor(double red, double green, double blue) {
		addVecStroke(107, red, green, blue);
	}

	/**
	 * Sets point, line and text color in that order, one stroke each. Polygon and border colors
	 * are not touched.
	 */
	public void setAllColor(Vec pt) {
		setPointColor(pt);
		setLineColor(pt);
		setTextColor(pt);
	}

	/**
	 * Resets the Transformation to identity matrix. Scaling, origin and flipped
	 * are reset to original values too.
	 */
	public void reset() {
		// Records the same stroke type 203 as the first half of greset(), but does not clear the
		// stacks.
		addNoArgStroke(203);
	}

	public void clearStacks() {
		addNoArgStroke(200);
	}

	private void addNoArgStroke(int type) {
		NoArgStroke s = (NoArgStroke) previousNext(type);
		if (s == null)
			s = NoArgStroke.getOne(type);
		operations.add(s);
	}

	public void gsave() {
		addNoArgStroke(202);
	}

	public void greset() {
		addNoArgStroke(203);
		// Equivalent to reset() followed by clearStacks().
		addNoArgStroke(200);
	}

	public void grestore() {
		addNoArgStroke(201);
	}

	public void setAlpha(double a) {
		addDoubleStroke(300, a);
	}

	private void addDoubleStroke(int type, double data) {
		DoubleStroke s = (DoubleStroke) previousNext(type);
		if (s != null)
			s.setDouble(data);
		else
			s = DoubleStroke.getOne(type, data);
		operations.add(s);
	}

	private void addDataArrayStroke(int type, float[] data) {
		DataArrayStroke s = (DataArrayStroke) previousNext(type);
		if (s != null)
			s.setDataArray(data);
		else
			s = DataArrayStroke.getOne(type, data);
		operations.add(s);
	}

	public void setPointBorder(boolean b) {
		addDoubleStroke(301,
				DoubleStroke.toDouble(b));
	}

	public void drawString(String str, double x, double y, int align) {
		StringStrokeOffset s = (StringStrokeOffset) previousNext(
				StringStrokeOffset.TYPE);
		if (s != null)
			s.setParams(str, x, y, align);
		else
			s = StringStrokeOffset.getOne(str, x, y, align);
		operations.add(s);
	}

	public void drawNobleString(String str, double x, double y, int align,
			double size, boolean bold, boolean italics, String fontfamily) {
		// The size stroke is recorded first so it precedes the string in the replay, and
		// getTextSize() reports it afterwards.
		setTextSize(size);
		drawNobleString(str, x, y, align, bold, italics, fontfamily);
	}

	public void drawNobleString(String str, double x, double y, int align,
			boolean bold, boolean italics, String fontfamily) {
		NobleStringStrokeOffset s = (NobleStringStrokeOffset) previousNext(NobleStringStrokeOffset.TYPE);
		if (s != null)
			s
					.setParams(str, x, y, align, bold, italics,
							fontfamily);
		else
			s = NobleStringStrokeOffset.getOne(str, x, y, align, bold,
					italics, fontfamily);
		operations.add(s);
	}

	public void drawNobleString(Vec pt, String str, double size, boolean bold,
			boolean italics, String fontfamily) {
		// The size is recorded both as its own stroke before the string and inside the string
		// stroke.
		setTextSize(size);
		NobleStringStroke s = (NobleStringStroke) previousNext(
				NobleStringStroke.TYPE);
		if (s != null)
			s.setParams(pt, str, size, bold, italics, fontfamily);
		else
			s = NobleStringStroke.getOne(pt, str, size, bold, italics,
					fontfamily);
		operations.add(s);
	}

	public void drawString(Vec pt, String str) {
		StringStroke s = (StringStroke) previousNext(StringStroke.TYPE);
		if (s != null)
			s.setParams(pt, str);
		else
			s = StringStroke.getOne(pt, str);
		operations.add(s);

	}

	public void drawAbsSegment(double x1, double y1, double x2, double y2) {
		// The two x values go into the xr and xi slots and the two y values into yr and yi, so one
		// six-component stroke carries two absolute points. The z slots stay 0.
		addVecStroke(25, x1, x2, y1, y2, 0, 0);
	}

	public void drawAbsRect(double x1, double y1, double x2, double y2) {
		// Takes two corners, unlike fillAbsRect, which takes width and height. It is packed the
		// same way as drawAbsSegment.
		addVecStroke(27, x1, x2, y1, y2, 0, 0);
	}

	public void fillAbsRect(double x, double y, double w, double h) {
		// Packed like drawAbsSegment, but the second slots hold width and height instead of a
		// second corner. For example, (10, 20, 30, 40) stores xr=10, xi=30, yr=20, yi=40.
		addVecStroke(110, x, w, y, h, 0, 0);
	}

	/**
	 * Draw a segment between pt1 and pt2. pt1 and pt2 need not be normalized.
	 * If any is a point at infinity, then the coordinate lies in the direction,
	 * but the lenght may be accidently.
	 * 
	 * In that case, if through infinity is set false, pt1 and pt2 span a line
	 * segment. If throughinfinity is true, the segment is the bounded segment
	 * in between pt1 and pt2, or stretches to infinity. That line can go a
	 * finite path, or also around infinity, depending on orientation of pt1 ,
	 * pt2, and the two way bounding box.
	 * 
	 * @param pt1
	 * @param pt2
	 * @param throughInfinity
	 */
	public void drawSegment(Vec pt1, Vec pt2, boolean throughInfinity,
			LineStorage linestorage) {
		SegmentStroke s = (SegmentStroke) previousNext(SegmentStroke.TYPE);
		if (s != null)
			s.setParams(pt1, pt2, throughInfinity, linestorage);
		else
			s = SegmentStroke.getOne(pt1, pt2, throughInfinity, linestorage);
		operations.add(s);
	}

	/**
	 * Add an Image as a sequential tiling of copies of the image from one
	 * point to another. The images are tiled in direction of the segment p1, p2
	 * 
	 * @param p1
	 *            starting point for image tiling
	 * @param p2
	 *            end point for image tiling, the images are arranged in
	 *            direction fo the segment (ie. starting at p1, ending at p2)
	 * @param throughInfinity
	 * @param image
	 *            image data to show
	 * @param alpha
	 *            transparency 1 to 0 opaque..transparent
	 * @param scalemode
	 *            1 for 1:1 0 for filling the segment partially
	 */
	public void drawImageAlongLine(Vec p1, Vec p2, boolean throughInfinity,
			LineStorage linestorage, BufferedImage image, float alpha,
			int scalemode) {
		ImageSegmentStroke s = (ImageSegmentStroke) previousNext(
				ImageSegmentStroke.TYPE);
		if (s != null)
			s.setParams(p1, p2, throughInfinity, linestorage, image, alpha,
					scalemode);
		else
			s = ImageSegmentStroke.getOne(p1, p2, throughInfinity, linestorage,
					image, alpha, scalemode);
		operations.add(s);
	}

	public void drawSegmentSelection(Selection idea, Vec pt1, Vec pt2,
			boolean throughInfinity) {
		SegmentSelectionStroke s = (SegmentSelectionStroke) previousNext(
				SegmentSelectionStroke.TYPE);
		if (s != null)
			s.setParams(idea, pt1, pt2, throughInfinity);
		else
			s = SegmentSelectionStroke.getOne(idea, pt1, pt2, throughInfinity);
		operations.add(s);
	}

	public void drawSegment(Vec pt1, Vec pt2, Vec via) {
		SegmentViaStroke s = (SegmentViaStroke) previousNext(SegmentViaStroke.TYPE);
		if (s != null)
			s.setParams(pt1, pt2, via);
		else
			s = SegmentViaStroke.getOne(pt1, pt2, via);
		operations.add(s);
	}

	public void drawSegment(CPoint a, CPoint b) {
		// Segments built from two points or from a Segment are never drawn through infinity and
		// carry no line storage.
		drawSegment(a.getVec(), b.getVec(), false, null);
	}

	public void drawSegment(Segment seg) {
		PGPoint a = seg.getFrom().pge;
		PGPoint b = seg.getTo().pge;
		// Uses the coordinates of the endpoints' pge points.
		drawSegment(a.coord, b.coord, false, null);
	}

	public void fillPolygon(Vec[] ptarr, int len) {
		PolygonStroke s = (PolygonStroke) previousNext(6);
		if (s != null)
			s.setParams(ptarr, len);
		else
			s = PolygonStroke.getOne(6, ptarr, len);
		operations.add(s);
	}

	public void drawPolygon(Vec[] ptarr, int len) {
		PolygonStroke s = (PolygonStroke) previousNext(44);
		if (s != null)
			s.setParams(ptarr, len);
		else
			s = PolygonStroke.getOne(44, ptarr, len);
		operations.add(s);
	}

	public void setClip(Vec[] ptarr, int len, int mode) {
		PolygonStroke s = (PolygonStroke) previousNext(40);
		if (s != null)
			s.setParams(ptarr, len, mode);
		else
			s = PolygonStroke.getOne(40, ptarr, len, mode);
		operations.add(s);
	}

	public void drawShape(Shape shape) {
		ShapeStroke s = (ShapeStroke) previousNext(41);
		if (s != null)
			s.setParams(shape);
		else
			s = ShapeStroke.getOne(41, shape);
		operations.add(s);
	}

	public void fillShape(Shape shape) {
		ShapeStroke s = (ShapeStroke) previousNext(42);
		if (s != null)
			s.setParams(shape);
		else
			s = ShapeStroke.getOne(42, shape);
		operations.add(s);
	}

	public void clipShape(Shape shape, int mode) {
		ShapeStroke s = (ShapeStroke) previousNext(43);
		if (s != null)
			s.setParams(shape, mode);
		else
			s = ShapeStroke.getOne(43, shape, mode);
		operations.add(s);
	}

	public void clipShape(Shape shape) {
		// Mode 1 is used when no mode is given.
		clipShape(shape, 1);
	}

	public double textSize = 12.;

	public double getTextSize() {
		return textSize;
	}

	/**
	 * Size refers to height of rendered m-like-character reference point fpr
	 * roation/skale is in untransformed coordinates lower left corner of string
	 * would also be awfully distorted on a ceiling
	 * 
	 * @param si
	 *            desired height of the untransformed text
	 */
	public void setTextSize(double si) {
		// The field mirrors the last size set here for getTextSize(). Only this method changes it,
		// so it survives clear() and is unaffected by grestore or reset strokes.
		this.textSize = si;
		addDoubleStroke(304, si);
	}

	public void setPointSize(double si) {
		// Unlike text and line size, the point size is only recorded as a stroke and is not kept
		// in a field.
		addDoubleStroke(303, si);
	}

	double lineSize = 1.;

	public double getLineSize() {
		return lineSize;
	}

	public void setLineSize(double si) {
		// Like textSize, this field is changed only here and is not reset by clear().
		this.lineSize = si;
		addDoubleStroke(302, si);
	}

	public void drawPoint(CPoint cpoint) {
		drawPoint(cpoint.getVec());
	}

	public void drawPointSelection(Vec c, Selection s) {
		addVecPGEStroke(501, c, s);
	}

	private void addVecPGEStroke(int type, Vec coord, Selection pge) {
		VecPGEStroke s = (VecPGEStroke) previousNext(type);
		if (s != null)
			s.setParams(coord, pge);
		else
			s = VecPGEStroke.getOne(type, coord, pge);
		operations.add(s);

	}

	private void addOriginStroke(Vec v0, Vec v1, Vec v2, double p) {
		OriginStroke s = (OriginStroke) previousNext(OriginStroke.TYPE);
		if (s != null)
			s.setParams(v0, v1, v2, p);
		else
			s = OriginStroke.getOne(v0, v1, v2, p);
		operations.add(s);

	}

	public void drawPointHighlight(Vec c, Selection s) {
		addVecPGEStroke(500, c, s);
	}

	public void draw(Renderer r, Graphics2D g) {
		// The font is saved and restored around the replay, so strokes that change it do not leave
		// g with a different font.
		Font f = g.getFont();
		// Replay starts from the origin Vec.e3 and runs inside a gsave/grestore pair, so state set
		// by the strokes ends with this call.
		r.setOrigin(Vec.e3);
		r.gsave(g);
		operations.stroke(r, g);
		r.grestore(g);
		g.setFont(f);
	}

	public void drawImage(Vec upperleft, BufferedImage image, RMat matrix) {
		DrawImageCmd s = (DrawImageCmd) previousNext(DrawImageCmd.TYPE);
		if (s != null)
			s.setParams(upperleft, image, 1, matrix);
		else
			s = DrawImageCmd.getOne(upperleft, image, 1,
					matrix);
		operations.add(s);
	}

	public void drawImageMatrix(BufferedImage image, RMat matrix) {
		// Uses Vec.zero as the position, so only image, mode and matrix vary between calls.
		DrawImageCmd s = (DrawImageCmd) previousNext(DrawImageCmd.TYPE);
		if (s != null)
			s
					.setParams(Vec.zero, image, 3,
							matrix);
		else
			s = DrawImageCmd.getOne(Vec.zero, image,
					3, matrix);
		operations.add(s);
	}

	public void drawImageCentered(Vec upperleft, BufferedImage image,
			RMat matrix, double alpha) {
		DrawImageCmd s = (DrawImageCmd) previousNext(DrawImageCmd.TYPE);
		if (s != null)
			s.setParams(upperleft, image, 2, matrix);
		else
			s = DrawImageCmd.getOne(upperleft, image,
					2, matrix);
		operations.add(s);
	}

	public void deformPlot(Vec coord0, Vec coord1, PositionOracle oracle,
			int steps, ImageData image) {
		DeformImageCmd s = (DeformImageCmd) previousNext(DeformImageCmd.TYPE);
		if (s != null)
			s.setParams(coord0, coord1, oracle, steps, image);
		else
			s = DeformImageCmd.getOne(coord0, coord1, oracle, steps, image);
		operations.add(s);
	}

	public void deformGrid(Vec coord0, Vec coord1, PositionOracle oracle,
			int steps, int steps2, int lineType) {
		DeformGridCmd s = (DeformGridCmd) previousNext(DeformGridCmd.TYPE);
		if (s != null)
			s.setParams(coord0, coord1, oracle, steps, steps2, lineType);
		else
			s = DeformGridCmd.getOne(coord0, coord1, oracle, steps, steps2,
					lineType);
		operations.add(s);
	}

	public void colorPlot(Vec upperleft, Vec lowerright, ColorOracle oracle,
			int cols, int rows) {
		ColorPlotCmd s = (ColorPlotCmd) previousNext(ColorPlotCmd.TYPE);
		if (s != null)
			s.setParams(upperleft, lowerright, oracle, cols, rows);
		else
			s = ColorPlotCmd.getOne(upperleft, lowerright, oracle, cols, rows);
		operations.add(s);
	}

	public void forcePlot(VectorOracle vectors, ForcePlotParameters param) {
		ForcePlotCmd s = (ForcePlotCmd) previousNext(ForcePlotCmd.TYPE);
		if (s != null)
			s.setParams(vectors, param);
		else
			s = ForcePlotCmd.getOne(vectors, param);
		operations.add(s);
	}

	public void stroke(Renderer renderer, Graphics2D g) {
		// Unlike draw(), this replays without resetting the origin, without gsave/grestore and
		// without restoring the font.
		operations.stroke(renderer, g);

	}

	/**
	 * serial number to diagnose changes and adjust caching tactics
	 * 
	 * @return the current serial number
	 */
	public int getSerialNo() {
		return serialNo;
	}

	public Vec getOrigin() {
		// Returns the stored vector itself, not a copy; changing it changes this buffer's origin.
		return origin;
	}

	public void drawRectangle(Rectangle r) {
		// Traces the outline top, right, bottom, then left as four absolute segments; nothing is
		// filled.
		drawAbsSegment(r.x, r.y, r.x + r.width, r.y);
		drawAbsSegment(r.x + r.width, r.y, r.x + r.width, r.y + r.height);
		drawAbsSegment(r.x + r.width, r.y + r.height, r.x, r.y + r.height);
		drawAbsSegment(r.x, r.y + r.height, r.x, r.y);
	}

	public String toString() {
		return "Drawbuffer: " + operations;
	}

    public void setLineDash(boolean dash) {
    	    // true records a dash value of 5 and false records 0.
    	    addDoubleStroke( 305, dash ? 5. : 0.);
	}

    public void setLineDash(double dash) {
	    addDoubleStroke( 305, dash);
    }
    
    public void setDashType(double type) {
    	    addDoubleStroke( 307, type);
    }
    
    public void setDashPattern(float[] pattern) {
	    addDataArrayStroke( 308, pattern);
    }

    public void setLineBorder(boolean border) {
    	    addDoubleStroke( 306, DoubleStroke.toDouble(border));
    }
	
	/**
	 * Integer.MIN_VALUE and Integer.MAX_VALUE, the lowest and highest possible int, so no other
	 * int layer number can sort below or above them.
	 */
	public static final int BACKGROUNDLAYER = 0x80000000;

	public static final int GLASSLAYER = 0x7fffffff;

	public void drawLineSelection(Vec coord, Selection idea) {
		addVecPGEStroke(502, coord, idea);
	}

	public void setOrigin(Vec a0, Vec a1, Vec a2, double preserveFactor) {
		addOriginStroke(a0, a1, a2, preserveFactor);
	}

	public void setOriginToUpperLeft() {
		// Recorded as a double stroke whose value is always 0.
		addDoubleStroke( 703, 0.);
	}

	public void drawPolyLine(ArrayList<Vec> segments) {
		PolyVecStroke s = (PolyVecStroke) previousNext(PolyVecStroke.TYPE);
		if (s != null)
			s.setParams(segments);
		else
			s = PolyVecStroke.getOne(segments);
		operations.add(s);
	}

}
