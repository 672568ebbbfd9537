/*
 * Records drawing commands into a list that is painted later, recycling the command objects of the
 * previous round, so a round that issues the same sequence of commands as the last one reuses
 * every node. Each add or set method maps to a numeric kind and calls takeTyped, which pops the
 * head of the active list. A node of the same kind is updated in place, otherwise a new one is
 * created, and either way it is appended to pending. swapBuffers ends a round: leftovers of active
 * are dropped, pending becomes the reuse source and the old list becomes the new pending.
 * drawPainter and drawImmediately paint pending, so painting belongs between the adds and the next
 * swap.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.ComplexMatrix;
import de.telnetec.math.Circle;
import de.telnetec.math.Vec;
import de.telnetec.ports.Caption;
import de.telnetec.ports.ColorMapper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawNode;
import de.telnetec.ports.DrawingPort;
import de.telnetec.ports.ElementCommand;
import de.telnetec.ports.Frame2;
import de.telnetec.ports.ImageCommand;
import de.telnetec.ports.LineCommand;
import de.telnetec.ports.LinePort;
import de.telnetec.ports.PooledVecArrayElement;
import de.telnetec.ports.SectorCommand;
import de.telnetec.ports.TextElement;
import de.telnetec.ports.TextPrimitive;
import de.telnetec.ports.TrianglePrimitive;
import de.telnetec.ports.TypedDrawable;
import de.telnetec.ports.ValueCommand;
import de.telnetec.ports.VertexCommand;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Double-buffered list of drawing commands. Commands are collected in the
 * pending buffer; nodes of the previous buffer are reused when their kind
 * matches the requested one.
 */

public class ViewSettings {

	private static final Logger log = Logger
			.getLogger("de.telnetec.api.DrawBuffer");
	/**
	 * Commands of the round being built; every add method appends here, and both paint methods
	 * read this list.
	 */
	private ElementList pending = new ElementList();

	/**
	 * Previous round's nodes, consumed from the front by takeTyped; whatever is not reused is
	 * cleared at the first mismatch or at the next swap.
	 */
	private ElementList active = new ElementList();

	private Dispatcher dispatcher;
	/**
	 * Last values passed to setNormal and setUpVector, kept alongside the recorded commands;
	 * getNormalFormula reads normal.
	 */
	private Vec normal = new Vec(0, 0, 1),
			up = new Vec(0, 1, 0);
	/**
	 * Incremented on every swap, including the swap done by replay.
	 */
	private int operationCount = 0;

	// reuses the next node of the previous buffer if it has the wanted kind,
	// otherwise drops the rest of that buffer
	private DrawNode takeTyped(int kind) {
		// Only the head is inspected, so reuse lasts only while the new round repeats the old
		// order. Example: old round [line, label, point], new round starts with a label: the line
		// is removed, its kind 400 differs from 33, it is refreshed, label and point are
		// discarded, and every later call in this round creates fresh nodes.
		if (active != null && !active.isEmpty()) {
			DrawNode top = active.removeFirst();
			if (top.getKind() != kind) {
				if (log.isDebugEnabled()) {
					log.debug("wrong type, killing rest. found:"
							+ top.getKind() + "; desired:" + kind);
				}
				top.refresh();
				clearBuffer(active);
				return null;
			} else {
				return top;
			}
		}
		return null;
	}

	/**
	 * Like takeTyped(int), but the node must also be of the given class, since some kinds are
	 * shared by two classes.
	 */
	private DrawNode takeTyped(int kind, Class<?> type) {
		// Kinds 5 and 29 each cover two classes, so a kind match alone would let the callers'
		// casts fail; a node of the wrong class is refreshed and the rest of active dropped, just
		// as on a kind mismatch.
		DrawNode top = takeTyped(kind);
		if (top == null || type.isInstance(top))
			return top;
		top.refresh();
		clearBuffer(active);
		return null;
	}

	public void swapBuffers() {
		// Clearing first discards nodes the finished round did not reuse; without it they would
		// sit at the head of the new pending list and be painted again. Example: active still
		// holding [b], pending [x, y]: b is dropped, active becomes [x, y] and the emptied list is
		// the new pending.
		clearBuffer(active);
		ElementList topactive = active;
		active = pending;
		pending = topactive;
		bumpCounter();
	}

	private void bumpCounter() {
		operationCount++;
	}

	private void clearBuffer(ElementList buffer) {
		buffer.clear();
	}

	public ViewSettings copy() {
		// The copy starts with the entries of this pending list added to its own pending list and
		// with an empty active list, so it has nothing to reuse.
		ViewSettings result = new ViewSettings();
		result.pending.addAll(pending);
		return result;
	}

	public void replay(ViewSettings deltas) {
		// Swapping first turns the current pending list into the reuse source, so each delta
		// either updates a matching old node through attach or is appended as its own copy; the
		// deltas' list is only read.
		swapBuffers();
		for (Iterator i = deltas.pending.iterator(); i.hasNext();) {
			DrawNode delta = (DrawNode) i.next();
			DrawNode top = takeTyped(delta.getKind());
			if (top != null) {
				top.attach(delta);
			} else {
				top = delta.copy();
			}
			pending.add(top);
		}
	}

	public void addLine(Circle from, Circle to) {
		addLineOp(400, from, to);
	}

	private void addLineOp(int id, Circle from, Circle to) {
		// takeTyped checks only the kind here, so the cast holds as long as nodes of kind 400 or
		// 401 are LineCommands; the other single-class helpers below rely on the same rule.
		LineCommand top = (LineCommand) takeTyped(id);
		if (top != null) {
			top.set(from, to);
		} else {
			top = LineCommand.create(id, from, to);
		}
		pending.add(top);
	}

	public void addSegment(Circle from, Circle to) {
		addLineOp(401, from, to);
	}

	private Vec position = new Vec(0, 0, 1);

	public void setPosition(Vec position) {
		// Records kind 108 and also keeps the value in the field's own Vec via set, so getPosition
		// returns that Vec rather than the caller's argument.
		addVectorOp(108, position);
		this.position.set(position);
	}

	public void moveTo(double x, double y) {
		addTripleOp(109, x, y, 0);
	}

	public void addLabel(double x, double y, String text) {
		TextElement top = (TextElement) takeTyped(33);
		if (top != null) {
			top.setPosition(x, y);
			top.setText(text);
		} else {
			top = TextElement.obtain(x, y, text);
		}
		pending.add(top);
	}

	public void addPoint(Vec coor) {
		addVectorOp(101, coor);
	}

	public void addVertex(Vec point) {
		setVertexCoords(point.x, point.y, point.z);
	}

	public void setVertexCoords(double x, double y, double z) {
		addTripleOp(103, x, y, z);
	}

	/**
	 * A matrix whose toVec3 yields null adds no command at all.
	 */
	public void addFormulaPoint(ComplexMatrix ematrix) {
		Vec cmd = ematrix.toVec3();
		if (cmd != null) {
			addMarker(cmd);
		}
	}

	public void addMarker(Vec coord) {
		setFillColor(coord.x, coord.y, coord.z);
	}

	private void addVectorOp(int id, Vec other) {
		// Serves kinds 100, 101 and 108; the local named active hides the field of the same name.
		VertexCommand active = (VertexCommand) takeTyped(id);
		if (active != null) {
			active.set(other);
		} else {
			active = VertexCommand.create(id, other);
		}
		pending.add(active);
	}

	private void addTripleOp(int id, double x, double y, double z) {
		// Serves kinds 103 to 107 and 109; moveTo passes z = 0.
		VertexCommand active = (VertexCommand) takeTyped(id);
		if (active != null) {
			active.set(x, y, z);
		} else {
			active = VertexCommand.create(id, x, y, z);
		}
		pending.add(active);
	}

	private void addSixOp(int id, double x, double y, double z, double a,
			double b, double c) {
		// Serves kinds 25, 27 and 110, each passing 0 for the last two values.
		VertexCommand active = (VertexCommand) takeTyped(id);
		if (active != null) {
			active.set(x, y, z, a, b, c);
		} else {
			active = VertexCommand.create(id, x, y, z, a, b, c);
		}
		pending.add(active);
	}

	public void setStrokeColor(Color c) {
		setStrokeColor(c.getRed(), c.getGreen(), c.getBlue());
	}

	public void setStrokeColor(int red, int green, int blue) {
		setFillColor(red / 255.0, green / 255.0, blue / 255.0);
	}

	public void setFillColor(Color c) {
		setFillColor(c.getRed(), c.getGreen(), c.getBlue());
	}

	public void setFillColor(double red, double green, double blue) {
		addTripleOp(104, red, green, blue);
	}

	public void setFillColor(int red, int green, int blue) {
		setTextColor(red / 255.0, green / 255.0, blue / 255.0);
	}

	public void setTextColor(double red, double green, double blue) {
		addTripleOp(105, red, green, blue);
	}

	public void setTextColor(Color c) {
		setTextColor(c.getRed(), c.getGreen(), c.getBlue());
	}

	public void setTextColor(int red, int green, int blue) {
		setUpVector(red / 255.0, green / 255.0, blue / 255.0);
	}

	public void setUpVector(double x, double y, double z) {
		up.set(x, y, z);
		addTripleOp(106, x, y, z);
	}

	public void setTextColor(ComplexMatrix matrix) {
		Vec cmd = matrix.toVec3();
		if (cmd != null) {
			setTextColorVec(cmd);
		}
	}

	public void setTextColorVec(Vec col2) {
		setTextColor(col2.x, col2.y, col2.z);
	}

	public void setNormalPoint(ComplexMatrix matrix) {
		Vec cmd = matrix.toVec3();
		if (cmd != null) {
			setNormalPoint(cmd);
		}
	}

	public void setNormalPoint(Vec point) {
		setNormal(point.x, point.y, point.z);
	}

	public void setUpVector(Color c) {
		setUpVector(c.getRed(), c.getGreen(), c.getBlue());
	}

	public void setUpVector(int red, int green, int blue) {
		setNormal(red / 255.0, green / 255.0, blue / 255.0);
	}

	public void addNormal(Vec coor) {
		addVectorOp(100, coor);
	}

	public void setNormal(double x, double y, double z) {
		normal.set(x, y, z);
		addTripleOp(107, x, y, z);
	}

	public ComplexMatrix getNormalFormula() {
		return normal.toFormula();
	}

	/**
	 * Issues three commands in this order, all with the same coordinates: 105 via setTextColor,
	 * 107 via setNormal (which also updates normal), then 104 via setFillColor.
	 */
	public void setColorsFromVec(Vec matrix2) {
		setTextColorVec(matrix2);
		setNormalPoint(matrix2);
		addMarker(matrix2);
	}

	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public void endGroup() {
		addStateOp(203);
	}

	public void beginGroup() {
		addStateOp(200);
	}

	private void addStateOp(int id) {
		// State markers carry no data, so a reused node is appended unchanged.
		TypedDrawable active = (TypedDrawable) takeTyped(id);
		if (active == null) {
			active = TypedDrawable.obtain(id);
		}
		pending.add(active);
	}

	public void pushState() {
		addStateOp(202);
	}

	public void popState() {
		addStateOp(201);
	}

	public void setLineWidth(double dim) {
		addDoubleOp(300, dim);
	}

	private void addDoubleOp(int id, double dim) {
		// Kinds 300 to 304 share ValueCommand: line width, a boolean flag converted by
		// ValueCommand.fromFlag, opacity, scale and font size.
		ValueCommand top = (ValueCommand) takeTyped(id);
		if (top != null) {
			top.set(dim);
		} else {
			top = ValueCommand.create(id, dim);
		}
		pending.add(top);
	}

	public void setBooleanFlag(boolean flag) {
		addDoubleOp(301, ValueCommand.fromFlag(flag));
	}

	public void addText(String text, double x, double y, int align) {
		TextPrimitive primitive = (TextPrimitive) takeTyped(15);
		if (primitive != null) {
			primitive.set(text, x, y, align);
		} else {
			primitive = TextPrimitive.create(text, x, y, align);
		}
		pending.add(primitive);
	}

	public void addEllipse(double x, double y, double w, double h) {
		addSixOp(25, x, w, y, h, 0, 0);
	}

	public void addArc(double x, double y, double w, double h) {
		addSixOp(27, x, w, y, h, 0, 0);
	}

	public void addPie(double x, double y, double w, double h) {
		addSixOp(110, x, w, y, h, 0, 0);
	}

	public void addLineSegment(Vec start, Vec end, boolean showArrow) {
		// Kind 5 is shared with TrianglePrimitive, hence the class-checked lookup.
		LinePort top = (LinePort) takeTyped(5, LinePort.class);
		if (top != null) {
			top.set(start, end, showArrow);
		} else {
			top = LinePort.obtain(start, end, showArrow);
		}
		pending.add(top);
	}

	public void addTriangle(Vec a, Vec b, Vec c) {
		TrianglePrimitive top = (TrianglePrimitive) takeTyped(5, TrianglePrimitive.class);
		if (top != null) {
			top.set(a, b, c);
		} else {
			top = TrianglePrimitive.create(a, b, c);
		}
		pending.add(top);
	}

	public void addSegmentOf(ControlPoint start, ControlPoint end) {
		addLineSegment(start.getPosition(), end.getPosition(), false);
	}

	public void addPolyline(Vec[] buffer, int max) {
		PooledVecArrayElement top = (PooledVecArrayElement) takeTyped(6);
		if (top != null) {
			top.setPoints(buffer, max);
		} else {
			top = PooledVecArrayElement.obtain(buffer, max);
		}
		pending.add(top);
	}

	/**
	 * Holds the last setFontSize value, 12 until then; because the field is public, a direct write
	 * changes getFontSize without recording a command.
	 */
	public double fontSize = 12;

	public double getFontSize() {
		return fontSize;
	}

	public void setFontSize(double dim) {
		fontSize = dim;
		addDoubleOp(304, dim);
	}

	public void setScaleOp(double num) {
		addDoubleOp(303, num);
	}

	double scale = 1;

	public double getScale() {
		return scale;
	}

	public void setOpacity(double num) {
		addDoubleOp(302, num);
	}

	public void addPointRef(ControlPoint item) {
		addNormal(item.getPosition());
	}

	public void addElement(Vec coor, PGElement element) {
		addElementOp(501, coor, element);
	}

	private void addElementOp(int id, Vec coor, PGElement element) {
		ElementCommand top = (ElementCommand) takeTyped(id);
		if (top != null) {
			top.set(coor, element);
		} else {
			top = ElementCommand.create(id, coor, element);
		}
		pending.add(top);
	}

	public void addLabeledElement(Vec coor, PGElement element) {
		addElementOp(500, coor, element);
	}

	public void drawPainter(DrawingPort painter, Graphics2D live2d) {
		// The font is saved before painting and restored afterwards, so painting the commands
		// leaves the caller's Graphics2D font as it was.
		Font save = live2d.getFont();
		// The painter gets an origin control point and a cleared shape before pending is painted,
		// and is flushed afterwards.
		painter.addControlPoint(Vec.ORIGIN);
		painter.clearShape();
		pending.paint(painter, live2d);
		painter.flush();
		live2d.setFont(save);
	}

	public void addArcText(Vec arc, Vec radius, ColorMapper text,
			int direction, int size) {
		// Kind 29 is shared with ImageCommand, so the lookup also checks the class.
		SectorCommand top = (SectorCommand) takeTyped(29, SectorCommand.class);
		if (top != null) {
			top.set(arc, radius, text, direction, size);
		} else {
			top = SectorCommand.create(arc, radius, text, direction, size);
		}
		pending.add(top);
	}

	public void addImage(Caption caption, Frame2 frame) {
		// Kind 29 is shared with SectorCommand, so the lookup also checks the class.
		ImageCommand top = (ImageCommand) takeTyped(29, ImageCommand.class);
		if (top != null) {
			top.set(caption, frame);
		} else {
			top = ImageCommand.create(caption, frame);
		}
		pending.add(top);
	}

	// paints the pending buffer without the setup done by drawPainter
	public void drawImmediately(DrawingPort painter, Graphics2D live2d) {
		pending.paint(painter, live2d);
	}

	public Vec getPosition() {
		return position;
	}

}
