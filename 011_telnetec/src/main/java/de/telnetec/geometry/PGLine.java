/*
 * Models a drawable line whose homogeneous coordinates sit in the inherited `point` and whose
 * appearance lives in `style`. `getInspectorFields` lists the line's attributes, and
 * `getValue`/`setValue` read and write them by key, mostly through `style` setters. `getParamId`
 * maps formula names to kind numbers; `getFormula` computes those values from `getAdjustedPoint`.
 * `applyFormula` goes the other way: it builds a target vector in local coordinates, converts it
 * to global ones and hands it to `DrawContext.move`. The local/global conversions use the
 * construction's transform and negate y only when a transform exists. The static `sharedVec` is a
 * scratch vector for all instances, so a result taken from it lasts only until the next call that
 * uses it.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Describable;
import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.Through;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.ChoiceAttribute;
import de.telnetec.inspector.IntegerAttribute;
import de.telnetec.inspector.MediaAttribute;
import de.telnetec.inspector.StringListAttribute;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ConvertedElement;
import de.telnetec.ports.ElementConverter;
import de.telnetec.ports.ImageResource;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.Visitor;

import java.util.Stack;
import java.util.Vector;

/**
 * Graphical element representing a line.
 */
@Application
public class PGLine extends ElementPoint {

	public static final Attribute	LINE_SIZE		= new IntegerAttribute(1, 11, 0, "linesize", 0, 16, true);

	public static final String[]	DASH_NAMES		= { "dashvalue.solid", "dashvalue.dashed", "dashvalue.tightdash",
			"dashvalue.dotted", "dashvalue.dashdot"										};

	public static final Attribute	OVERLAP			= new IntegerAttribute(1, 11, 1, "overlap", -100, 100, true);
	public static final Attribute	CLIP_LINE		= new ChoiceAttribute(1, 11, 2, "clipline", 0, 2, "cliping", true);

	public static final Attribute	LINE_DASHING	= new BooleanAttribute(1, 11, 3, "linedashing", true);
	public static final Attribute	DASH_TYPE		= new StringListAttribute(2, 19, 3, "dashType", DASH_NAMES, true);

	public static final Attribute	LINE_BORDER		= new BooleanAttribute(1, 11, 5, "lineborder", true);

	public static final Attribute	LINE_IMAGE		= new ImageAttribute(22, 11, 6, "line.image", "lineimage", true);
	public static final Attribute	LINE_IMAGE_MEDIA	= new MediaAttribute(1, 11, 7, "line.image.media", "lineimage",
			true);

	private static final String[]	SCALE_MODE_NAMES	= { "linescale.stretchx", "linescale.stretchxy",
			"linescale.alignleft", "linescale.alignright", "linescale.aligncenter" };
	public static final Attribute	LINE_IMAGE_SCALE_MODE	= new StringListAttribute(1, 11, 8, "line.image.scalemode", SCALE_MODE_NAMES, true);

	protected Vector<Attribute>		inspectorFields;

	public PGLine(final AlgorithmPort cons) {
		super(cons);
	}

	@Override
	public Vector<Attribute> getInspectorFields() {
		// Built on the first call and cached, so the line attributes are appended to the parent's
		// list only once.
		if (inspectorFields == null) {
			inspectorFields = super.getInspectorFields();
			inspectorFields.add(PGLine.LINE_SIZE);
			inspectorFields.add(OVERLAP);
			inspectorFields.add(CLIP_LINE);
			inspectorFields.add(DASH_TYPE);
			inspectorFields.add(LINE_BORDER);
			inspectorFields.add(Attribute.PRINT_NAME);
			inspectorFields.add(LINE_IMAGE);
			inspectorFields.add(LINE_IMAGE_MEDIA);
			inspectorFields.add(LINE_IMAGE_SCALE_MODE);
		}
		return inspectorFields;
	}

	@Override
	public void setValue(final Attribute A, final AttributeValue newValue) throws AttributeException {
		// Marks the construction changed before the key is examined, so keys passed on to the
		// parent also mark it.
		construction.markChanged();

		switch (A.getKey()) {

			case "line.image.media":
				style.setImageResource((ImageResource) document.getMedia(newValue.getString()));
				updateImageRef();
				break;

			case "line.image.scalemode":
				final String sm = newValue.getString();
				// Names not in `SCALE_MODE_NAMES` leave `scaleMode` unchanged; a match stores its
				// index, 0 to 4.
				for (int i = 0; i < SCALE_MODE_NAMES.length; i++) {
					if (SCALE_MODE_NAMES[i].equals(sm)) {
						scaleMode = i;
						break;
					}
				}
				break;

			case "line.image":
				final String fn = newValue.getString();
				// A non-empty file name loads the image, registers it as document media and
				// attaches it to the style. An empty name detaches the image. Either way
				// `updateImageRef` then refreshes the cached image data.
				if (fn.length() > 0) {
					final ImageResource ic = ImageResource.load(document, fn);
					document.addMedia(ic);
					style.setImageResource(ic);
				} else {
					style.setImageResource((ImageResource) null);
				}
				updateImageRef();
				break;

			case "linesize":
				style.setLineSize((float) newValue.getInt());
				break;

			case "overlap":
				style.setOverlap(newValue.getInt());
				break;

			case "clipline":
				// Integer input sets the clip mode directly. If it cannot be read as an integer,
				// it is read as a boolean: true gives mode 2, false gives 0.
				try {
					style.setClipMode(newValue.getInt());
				} catch (final NumberFormatException e) {
					style.setClipMode(newValue.getBoolean() ? 2 : 0);
				}
				break;

			case "dashType":
				final String dt = newValue.getString();
				// An unknown dash name leaves the dash type unchanged.
				for (int i = 0; i < DASH_NAMES.length; i++) {
					if (DASH_NAMES[i].equals(dt)) {
						style.setDashType(i);
						break;
					}
				}
				break;

			case "linedashing":
				style.setDashing(newValue.getBoolean());
				// switch to the "dashed" dash type
				style.setDashType(1);
				break;

			case "lineborder":
				style.setBorder(newValue.getBoolean());
				break;

			default:
				super.setValue(A, newValue);
		}
	}

	/**
	 * Keeps `style.imageData` in step with the style's image resource, clearing it when there is
	 * none.
	 */
	private void updateImageRef() {
		final ImageResource ic = style.getImageResource();
		if (ic != null) {
			style.imageData = ic.getImage();
		} else {
			style.imageData = null;
		}
	}

	@Override
	public Object getValue(final Attribute A) throws AttributeException {

		switch (A.getKey()) {

			case "line.image.media":
				final ImageResource ic = style.getImageResource();
				if (ic == null) return null;
				return ic.getName();

			case "line.image.scalemode":
				// `scaleMode` must be 0 to 4, since it indexes `SCALE_MODE_NAMES` directly.
				return SCALE_MODE_NAMES[scaleMode];

			case "line.image":
				// The file-name attribute is write-only; the current image is reported through
				// "line.image.media".
				return "";

			case "overlap":
				return style.getOverlap();

			case "clipline":
				return style.getClipMode();

			case "dashType":
				// The style's dash type must stay within 0 to 4 to index `DASH_NAMES`.
				return DASH_NAMES[style.getDashType()];

			case "lineborder":
				return style.hasBorder();

			case "linesize":
				return style.getLineSize();

			default:
				return super.getValue(A);
		}
	}

	/**
	 * Only a `Describable` construction has endpoints; otherwise `Vec.DEFAULT` is returned.
	 */
	public Vec getStartVec() {
		return (construction instanceof Describable) ? ((Describable) construction).getStart() : Vec.DEFAULT;
	}

	public Vec getEndVec() {
		return (construction instanceof Describable) ? ((Describable) construction).getEnd() : Vec.DEFAULT;
	}

	@Override
	public String formatLabel(final ElementStyle slc) {
		if (noLabel) return "_";
		final StringBuffer sb = new StringBuffer(40);
		slc.format(sb, point);
		return sb.toString();
	}

	@Override
	public String getTypeTag() {
		return "l";
	}

	@Override
	public boolean overlapsWith(final PGElement element) {
		// Only another point-like element on the same geometry object can overlap; equality is
		// tested under that geometry's conic matrix.
		if (element instanceof ElementPoint && construction.getGeometry() == element.construction.getGeometry()) {
			final ConicMatrix cnc = construction.getGeometry().getMatrix();
			return Complex.isEqual(point, ((ElementPoint) element).point, cnc);
		}
		return false;
	}

	@Override
	public int getParamId(final String name) {
		// These ids are the kinds handled by `getFormula` and `applyFormula`; "homog" and "val"
		// both map to 2.
		if (name.equals("size")) return 27;
		if (name.equals("homog")) return 2;
		if (name.equals("val")) return 2;
		if (name.equals("slope")) return 7;
		if (name.equals("angle")) return 12;
		return super.getParamId(name);
	}

	Complex tmpComplex = new Complex();
	Vec tmpVec;

	/**
	 * Returns the shared static vector itself, so callers must use or copy it before any other
	 * call overwrites `sharedVec`.
	 */
	public Vec getAdjustedPoint() {

		sharedVec.set(point);

		if (construction.getTransform() != null) {
			construction.getTransform().adjust(sharedVec);
			sharedVec.yRe *= -1;
			sharedVec.yIm *= -1;
		}
		return sharedVec;

	}

	private void toLocalCoords(final Vec v) {
		if (construction.getTransform() != null) {
			construction.getTransform().toLocal(v);
			v.yRe *= -1;
			v.yIm *= -1;
		}
	}

	private void toGlobalCoords(final Vec v) {
		if (construction.getTransform() != null) {
			v.yRe *= -1;
			v.yIm *= -1;
			construction.getTransform().toGlobal(v);
		}
	}

	@Override
	public MathValue getFormula(final int kind) {
		switch (kind) {

			case 27:
				// Kind 27 reports the line width as a real value.
				return new Complex(getStyle().getLineSize());

			case 2: {
				final Formula l = new Formula();
				sharedVec.set(getAdjustedPoint());
				sharedVec.normalize();
				l.setVector(sharedVec);
				l.type = 2;
				return l;
			}

				// slope of the line
			case 7: {
				// Divides x by y of the adjusted vector, e.g. (2, 4, c) gives 0.5 when there is no
				// transform; with a transform, y has already been negated.
				final Complex res = new Complex();
				sharedVec.set(getAdjustedPoint());
				res.set(sharedVec.xRe, sharedVec.xIm);
				res.divide(sharedVec.yRe, sharedVec.yIm);
				return res;
			}

			case 12: {
				final Complex res = new Complex();

				sharedVec.set(getAdjustedPoint());
				// Undoes the y negation applied by `getAdjustedPoint`, before the angle with the
				// horizontal is computed.
				sharedVec.yRe *= -1;
				sharedVec.yIm *= -1;

				construction.getGeometry().computeAngle(sharedVec, Vec.HORIZONTAL, res);
				ConstructionMode.CURRENT.computeAngle(sharedVec, Vec.HORIZONTAL, res);

				res.setMode(3);
				return res;
			}

			default:
				return super.getFormula(kind);
		}
	}

	@Override
	public MathValue getStartPoint() {
		// Start and end return the same value: the adjusted vector with y negated again and type
		// set to 2.
		if (tmpVec == null) tmpVec = new Vec(0, 0, 0);
		sharedVec.set(getAdjustedPoint());
		tmpVec.set(sharedVec);
		tmpVec.yRe *= -1;
		tmpVec.yIm *= -1;
		tmpVec.type = 2;
		return tmpVec.copy();
	}

	@Override
	public MathValue getEndPoint() {
		if (tmpVec == null) tmpVec = new Vec(0, 0, 0);
		sharedVec.set(getAdjustedPoint());
		tmpVec.set(sharedVec);
		tmpVec.yRe *= -1;
		tmpVec.yIm *= -1;
		tmpVec.type = 2;
		return tmpVec.copy();
	}

	static Vec sharedVec = new Vec(0, 0, 0);

	@Override
	public void applyFormula(final int kind, final MathValue l, final DrawContext cc) {

		switch (kind) {

			case 1:
			case 2: {
				// Only a free line accepts a move from a formula of type 14. Any other input
				// returns without moving the line.
				if (l == null || ! (construction instanceof FreeLine) || l.getType() != 14) return;
				final Vec v = ((Formula) l).toVec();

				if (v == null) return;

				// The y sign is flipped on the way in, then `toGlobalCoords` flips it back before
				// applying the transform.
				sharedVec.setCoords(v.xRe, v.xIm, -v.yRe, -v.yIm, v.zRe, v.zIm);
				toGlobalCoords(sharedVec);
				sharedVec.rehomogenize();
				cc.move(this, sharedVec);
				return;
			}

			case 7: {
				if (l == null || ! (construction instanceof Through) || l.getType() != 2) return;

				// Builds a second point from the through point in local, dehomogenized
				// coordinates: x moves by -1 and y by the slope. Example: through (3, 5) with
				// slope 2 gives (2, 7). The line is then moved toward that point.
				sharedVec.set(((Through) construction).throughPoint.point);
				toLocalCoords(sharedVec);
				sharedVec.dehomogenize();
				final Complex res = (Complex) l;
				sharedVec.setCoords(sharedVec.xRe - 1, sharedVec.xIm, sharedVec.yRe + res.re, sharedVec.yIm + res.im,
						sharedVec.zRe, sharedVec.zIm);
				toGlobalCoords(sharedVec);
				sharedVec.rehomogenize();
				cc.move(this, sharedVec);
				return;
			}

			case 12: {
				if (l == null || ! (construction instanceof Through) || l.getType() != 2) return;

				sharedVec.set(((Through) construction).throughPoint.point);
				toLocalCoords(sharedVec);
				sharedVec.dehomogenize();
				final Complex comA = new Complex();
				final Complex comB = new Complex();

				// The offset is (-cos a, sin a), so through (3, 5) at angle 0 gives (2, 5).
				comA.assignSin((Complex) l);
				comB.assignCos((Complex) l).negate();

				sharedVec.setCoords(sharedVec.xRe + comB.re, sharedVec.xIm + comB.im, sharedVec.yRe + comA.re,
						sharedVec.yIm + comA.im, sharedVec.zRe, sharedVec.zIm);

				toGlobalCoords(sharedVec);
				sharedVec.rehomogenize();
				cc.move(this, sharedVec);
				return;
			}

			case 27: {

				if (l.getType() != 2) return;

				final Complex r = (Complex) l;

				// line size is kept between 0 and 20
				final float s = Math.min(Math.max((float) r.re, 0), 20);

				getStyle().setLineSize(s);
				construction.markChanged();

				return;
			}

		}
		// Reached only for kinds other than 1, 2, 7, 12 and 27, because each of those cases
		// returns.
		super.applyFormula(kind, l, cc);
	}

	@Override
	public void applyPoint(final Vec p, final DrawContext cc) {

		// A dragged point is treated as a homogeneous-line formula (kind 2), so it is subject to
		// the same free-line and type checks.
		applyFormula(2, p, cc);

	}

	@Override
	public ConvertedElement convertWith(final ElementConverter vm) {
		return vm.convertLine(this);
	}

	@Override
	public Attribute getImageMediaField() {
		return LINE_IMAGE_MEDIA;
	}

	@Override
	public void applyFormulaEvent(final Formula f, final DrawContext dc) {
		applyFormula(1, f, dc);
	}

	@Override
	public String getTypeName() {
		return "line";
	}

	@Override
	public void writeXml(final Visitor v, final boolean refs) {
		v.writeElement("line", getIdentifier(), refs);
	}

	@Override
	public void popFromStack(final Stack<Action> stack) {
		// Expects a `Vec` on top of the stack and restores the line from it after normalizing.
		point.set(((Vec) stack.pop()).normalize());
	}

}
