/*
 * Represents a line element: it offers appearance attributes (width, overlap, clipping, dashing,
 * border, image) to the inspector and maps the script fields size, homog/val, slope and angle onto
 * its homogeneous coordinate vector coord. Reads copy coord into the static scratch vector tmpv
 * and, when the algorithm has a basis, convert it into that frame and negate y. Writes to homog,
 * slope and angle build a target vector, convert it back with toCoordBasis and pass it to
 * Construction.simulateMove, and only when the algorithm is a FreeLine (homog) or a Through
 * (slope, angle). Each inspector change first bumps the algorithm's serial number.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.AdmitsRatio;
import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.ImageAttr;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.IntRangeNamed;
import de.telnetec.inspector.ListSelectionAttr;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.XML;

import java.util.Stack;
import java.util.Vector;

public class PGLine extends PGFlat {

	/**
	 * Line width in the inspector ranges over 0..16; the script field SIZE clamps to its own range
	 * in setFieldValue.
	 */
	public static final Attribute lineSizeAtt = new IntRange(ATT.TAB_APPEARANCE, ATT.G_APP_LINE, 0, ATT.LINE_SIZE, 0, 16,
			true);

	/**
	 * Index in this array is the dash type stored in the appearance, so setAttribute and
	 * getAttribute for DASHTYPE convert by position, e.g. "dashvalue.dotted" is 3.
	 */
	public static final String DASH_VALUES[] = { "dashvalue.solid",
			"dashvalue.dashed", "dashvalue.tightdash", "dashvalue.dotted",
			"dashvalue.dashdot" };

	public static final Attribute overlapAtt = new IntRange(ATT.TAB_APPEARANCE, ATT.G_APP_LINE, 1, ATT.OVERLAP,
			-100, 100, true);
	public static final Attribute clipAtt = new IntRangeNamed(ATT.TAB_APPEARANCE, ATT.G_APP_LINE, 2, ATT.CLIP_LINE,
			0, 2, "cliping", true);
	public static final Attribute dashAtt = new BooleanAttr(ATT.TAB_APPEARANCE, ATT.G_APP_LINE, 3, ATT.LINE_DASHING,
			true);
	public static final Attribute dashTypeAtt = new ListSelectionAttr(ATT.TAB_APPEARANCE_PLUS, ATT.G_SPC_RENDER, 3,
			ATT.DASHTYPE, DASH_VALUES, true);
	public static final Attribute borderAtt = new BooleanAttr(ATT.TAB_APPEARANCE, ATT.G_APP_LINE, 5, ATT.LINE_BORDERED,
			true);
	/**
	 * Takes base64 image text; because isPersistent returns false, it is not stored with the
	 * element, and the image is kept by media name through newImageAtt.
	 */
	public static final Attribute imageAtt = new ImageAttr(ATT.TAB_COMPATIBILITY, 11, 6, ATT.LINE_IMAGE_B64,
			"lineimage", true) {
		@Override
		public boolean isPersistent() {
			return false;
		}
	};
	public static final Attribute newImageAtt = new ImageAttr(ATT.TAB_APPEARANCE, ATT.G_APP_LINE, 7, ATT.LINE_IMAGE,
			"lineimage", true);
	/**
	 * Position in this array is the value stored in imageScaleMode, e.g. "linescale.alignleft"
	 * gives 2.
	 */
	private static final String SCALE_VALUES[] = { "linescale.stretchx",
			"linescale.stretchxy", "linescale.alignleft",
			"linescale.alignright", "linescale.aligncenter" };
	public static final Attribute imageScaleModeAttr = new ListSelectionAttr(
			ATT.TAB_APPEARANCE, ATT.G_APP_LINE, 8, ATT.LINEIMAGE_SCALEMODE, SCALE_VALUES, true);

	/**
	 * Built on the first call of getInspectableAttributes and returned as the same vector
	 * afterwards.
	 */
	protected Vector<Attribute> attrib;

	public PGLine(Dispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public Vector<Attribute> getInspectableAttributes() {
		// Later calls return the cached vector without adding again, so the attributes appear
		// once.
		if (attrib == null) {
			attrib = super.getInspectableAttributes();
			attrib.add(lineSizeAtt);
			attrib.add(overlapAtt);
			attrib.add(clipAtt);
			attrib.add(dashTypeAtt);
			attrib.add(borderAtt);
			attrib.add(Attribute.printLabelAtt);
			attrib.add(imageAtt);
			attrib.add(newImageAtt);
			attrib.add(imageScaleModeAttr);
		}
		return attrib;
	}

	@Override
	public void setAttribute(Attribute attribute, AttributeValue value)
			throws IllegalValueException,
			UnsupportedAttributeException {
		// The serial number is bumped before the switch, so it also rises for ids handled by the
		// superclass and for tokens that match nothing.
		algorithm.increaseSerialNumber();
		switch (attribute.getId()) {
		case ATT.LINE_SIZE:
			appearance.setLineSize(value.getAsInt());
			break;
		case ATT.OVERLAP:
			appearance.setOverlap(value.getAsInt());
			break;
		case ATT.CLIP_LINE:
			// A value that is not an integer is read as a boolean instead: true gives clipping
			// mode 2, false gives 0.
			try {
				appearance.setClipping(value.getAsInt());
			} catch (NumberFormatException nfe) {
				appearance.setClipping(value.getAsBoolean() ? 2 : 0);
			}
			break;
		case ATT.LINE_DASHING:
			appearance.setDash(value.getAsBoolean());
			// Turning dashing on or off also resets the type to 1, the index of
			// "dashvalue.dashed".
			appearance.setDashType(1);
			break;
		case ATT.LINE_BORDERED:
			appearance.setBorderL(value.getAsBoolean());
			break;
		case ATT.LINE_IMAGE_B64: {
			String base64 = value.getAsString();
			// An empty string clears the image. Otherwise the string is decoded as base64 image
			// data and registered with the dispatcher's media; data that is no readable image is
			// skipped.
			if (base64.length() > 0) {
				// Only decoded data with a usable buffered image is added to the media and
				// attached; otherwise the current image stays.
				ImageData imageData = ImageData.createImageData(dispatcher,
						base64);
				if (imageData.getBufferedImage() != null) {
					dispatcher.addMedia(imageData);
					appearance.setImage(imageData);
				}
			} else {
				appearance.setImage(null);
			}
			// The cached render image must be refreshed after every image change, including
			// clearing.
			renderImage();
		}
			break;
		case ATT.LINEIMAGE_SCALEMODE: {
			String scaleMode = value.getAsString();
			// A token not in SCALE_VALUES leaves imageScaleMode unchanged.
			for (int i = 0; i < SCALE_VALUES.length; i++) {
				String s = SCALE_VALUES[i];
				if (s.equals(scaleMode)) {
					imageScaleMode = i;
					break;
				}
			}
		}
			break;
		case ATT.LINE_IMAGE: {
			String name = value.getAsString();
			// The media found under this name is attached as is; the cast assumes it is ImageData.
			ImageData imageData = (ImageData) dispatcher.getMediaForName(name);
			appearance.setImage(imageData);
			renderImage();
		}
			break;
		case ATT.DASHTYPE: {
			String token = value.getAsString();
			// Unknown tokens leave the dash type as it was.
			for (int i = 0; i < DASH_VALUES.length; i++) {
				String s = DASH_VALUES[i];
				if (s.equals(token)) {
					appearance.setDashType(i);
					break;
				}
			}
		}
			break;
		default:
			super.setAttribute(attribute, value);
			break;
		}
	}

	/**
	 * Keeps appearance.renderimage in step with the attached ImageData: its buffered image, or
	 * null when no image is attached.
	 */
	private void renderImage() {
		ImageData imageData = appearance.getImageData();
		if (imageData != null) {
			appearance.renderimage = imageData.getBufferedImage();
		} else {
			appearance.renderimage = null;
		}
	}

	@Override
	public Object getAttribute(Attribute attribute, CindyFormatter formatter)
			throws UnsupportedAttributeException {
		switch (attribute.getId()) {
		case ATT.LINE_SIZE:
			return appearance.getLineSize();
		case ATT.OVERLAP:
			return appearance.getOverlap();
		case ATT.CLIP_LINE:
			return appearance.getClipping();
		case ATT.LINE_BORDERED:
			return appearance.getBorderL();
		case ATT.LINE_IMAGE_B64:
			// Image content is never read back through this id; the image is reported by media
			// name under id LINE_IMAGE.
			return "";
		case ATT.LINEIMAGE_SCALEMODE:
			// Reverse of the setAttribute lookup: the stored index selects the token, so the index
			// must stay within SCALE_VALUES.
			return SCALE_VALUES[imageScaleMode];
		case ATT.LINE_IMAGE: {
			ImageData imageData = appearance.getImageData();
			if (imageData == null) {
				return null;
			}
			// Null when no image is attached, otherwise the media name that setAttribute for
			// LINE_IMAGE looks up.
			return imageData.getName();
		}
		case ATT.DASHTYPE:
			return DASH_VALUES[appearance.getDashType()];
		default:
			return super.getAttribute(attribute, formatter);
		}
	}

	/**
	 * the zero vector in eucl coords.
	 * 
	 */
	public Vec getZero() {
		// Without an AdmitsRatio algorithm this falls back to Vec.zero, as getOne below also does.
		if (algorithm instanceof AdmitsRatio) {
			return ((AdmitsRatio) algorithm).getZero();
		}
		return Vec.zero;
	}

	/**
	 * the infty point in eucl coords.
	 * 
	 */
	public Vec getOne() {
		if (algorithm instanceof AdmitsRatio) {
			return ((AdmitsRatio) algorithm).getOne();
		}
		return Vec.zero;
	}

	public String printCoord(CindyFormatter formatter) {
		// When coordinates are suppressed the text is a single underscore instead of formatted
		// coordinates.
		if (suppressCoords) {
			return "_";
		} else {
			StringBuffer sb = new StringBuffer(40);

			formatter.formatLine(sb, coord);

			return sb.toString();
		}
	}

	public String prefixForDefaultLabel() {
		return "l";
	}

	/**
	 * test for orthogonal.
	 * 
	 */
	@Override
	public boolean almostOrthogonal(PGElement test) {
		// Lines in different geometries are never reported as orthogonal; otherwise the test uses
		// the dual of the geometry's fundamental conic.
		if (test instanceof PGFlat
				&& algorithm.getGeo() == test.algorithm.getGeo()) {
			Mat m = algorithm.getGeo().getFundamentalConicDual();
			return Complex.orthTest(coord, ((PGFlat) test).coord, m);
		}
		return false;
	}

	/**
	 * These codes must match the cases in assignFieldValue and setFieldValue. "homog" and "val"
	 * share code HOMOG.
	 */
	public int offersField(String name) {
		if (name.equals("size"))
			return SIZE;
		if (name.equals("homog"))
			return HOMOG;
		if (name.equals("val"))
			return HOMOG;
		if (name.equals("slope"))
			return SLOPE;
		if (name.equals("angle"))
			return ANGLE;
		return super.offersField(name);
	}

	/**
	 * Scratch complex value of this instance.
	 */
	Complex tmp = new Complex();

	/**
	 * Reused by homogVal and defaultVal, created on first use.
	 */
	Vec valh;

	/**
	 * Returns the static tmpv itself, so its contents change on the next call by any PGLine;
	 * callers that keep the value must copy it, as the methods below do with assign.
	 */
	public Vec getCoordBasis() {
		tmpv.assign(coord);
		if (algorithm.getBasis() != null) {
			algorithm.getBasis().toFrameL(tmpv);
			// Negating y is done only in the basis branch; without a basis the raw coord is
			// returned.
			tmpv.yr *= -1;
			tmpv.yi *= -1;
		}
		return tmpv;
	}

	/**
	 * Point counterpart of getCoordBasis: converts a point in place with pointToFrame and negates
	 * y.
	 */
	private void getCoordBasisP(Vec v) {
		if (algorithm.getBasis() != null) {
			algorithm.getBasis().pointToFrame(v);
			v.yr *= -1;
			v.yi *= -1;
		}
	}

	/**
	 * Inverse order of getCoordBasisP: negate y first, then map back from the frame, so a round
	 * trip restores the input.
	 */
	private void toCoordBasis(Vec v) {
		if (algorithm.getBasis() != null) {
			v.yr *= -1;
			v.yi *= -1;
			algorithm.getBasis().fromFrameP(v);
		}
	}

	/**
	 * Assigns this geometrical value to a field. The value is considered to be
	 * in eucl. coords. and transformed to regular coords.
	 * <p>
	 * implementation should check field types befor casting, since the field
	 * name is arbitrary.
	 * 
	 */
	public void assignFieldValue(int field, Formula formula) {
		Complex outc;
		switch (field) {
		case HOMOG: {
			formula.out = new CEnum();
			CEnum outv = (CEnum) formula.out;
			// The copy is then flipped in y before it is exposed as line coordinates.
			tmpv.assign(getCoordBasis());
			tmpv.flipY();
			outv.assign(tmpv); // to homog
			outv.usage = CEnum.LINE;
		}
			return;
		case SLOPE: {
			formula.out = formula.createComplexVal();
			outc = (Complex) formula.out;
			tmpv.assign(getCoordBasis());
			outc.assign(tmpv.xr, tmpv.xi);
			// The slope is x divided by y of the basis coordinates; a y of zero is passed to the
			// complex division unchanged.
			outc.div(tmpv.yr, tmpv.yi); // to cinc
		}
			return;
		case ANGLE: {
			formula.out = formula.createComplexVal();
			outc = (Complex) formula.out;
			tmpv.assign(getCoordBasis());
			tmpv.yr *= -1; // back to norm form
			tmpv.yi *= -1;
			// Both calls write into outc, so the value that remains is the one from the euclidean
			// angle call.
			algorithm.getGeo().angle(tmpv, Vec.e2, outc); // to angle
			Geometry.euclidean.angle(tmpv, Vec.e2, outc); // to angle
			outc.setUsage(Complex.ANGLE);
		}
			return;
		case SIZE:
			formula.out = formula.createComplexVal();
			Complex outc2 = (Complex) formula.out;
			outc2.assign(getAppearance().getLineSize());
			return;
		default:
			super.assignFieldValue(field, formula);
		}
	}

	/**
	 * returns the raw coordinates.
	 */
	@Override
	public FormulaValue homogVal() {
		// valh is reused, so the values returned by successive calls come from the same vector.
		if (valh == null) {
			valh = new Vec(0, 0, 0);
		}
		tmpv.assign(getCoordBasis());
		valh.assign(tmpv);
		valh.yr *= -1;
		valh.yi *= -1;
		valh.usage = Vec.LINE; // to homog
		return valh.asEnum();
	}

	/**
	 * Default value: homogeneous coordinates.
	 */
	@Override
	public FormulaValue defaultVal() {
		if (valh == null) {
			valh = new Vec(0, 0, 0);
		}
		tmpv.assign(getCoordBasis());
		valh.assign(tmpv);
		valh.yr *= -1;
		valh.yi *= -1;
		valh.usage = Vec.LINE; // to homog
		return valh.asEnum();
	}

	/**
	 * Shared by all PGLine instances and by getCoordBasis; each method fills it before use and
	 * does not keep it.
	 */
	static Vec tmpv = new Vec(0, 0, 0);

	@Override
	public void setFieldValue(int field, FormulaValue val, Construction construction) {
		switch (field) {
		case HOMOG:
		case VAL:
			if (val != null) {
				// Only free lines accept new homogeneous coordinates, and only from an enum value;
				// a null vector from asVec3 is ignored.
				if (algorithm instanceof FreeLine && val.getType() == ENUM) {
					Vec v = ((CEnum) val).asVec3();
					if (v == null)
						return;
					// y is negated so that the value, given in exposed form, matches the internal
					// convention before the basis is undone.
					tmpv.assign(v.xr, v.xi, -v.yr, -v.yi, v.zr, v.zi); // to cinc
					toCoordBasis(tmpv);
					tmpv.normalizeMax();
					construction.simulateMove(this, tmpv);
				}
			}
			break;
		case SLOPE:
			if (val != null) {
				if (algorithm instanceof Through && val.getType() == COMPLEX) {
					// Starts from the point k the line passes through, taken into the basis frame
					// and normalized to z = 1.
					tmpv.assign(((Through) algorithm).k.coord); // to cinc
					getCoordBasisP(tmpv);
					tmpv.normalizeZ();
					// Builds the second point (px - 1, py + m, 1) from the slope m; e.g. k at (2,
					// 3) and slope 0.5 give (1, 3.5, 1), which is mapped back and passed to
					// simulateMove.
					tmpv.assign(tmpv.xr - 1, tmpv.xi,
							tmpv.yr + ((Complex) val).real,
							tmpv.yi + ((Complex) val).imag, tmpv.zr, tmpv.zi);
					toCoordBasis(tmpv);
					tmpv.normalizeMax();
					construction.simulateMove(this, tmpv);
				}
			}
			break;
		case ANGLE:
			if (val != null) {
				if (algorithm instanceof Through && val.getType() == COMPLEX) {
					tmpv.assign(((Through) algorithm).k.coord);
					getCoordBasisP(tmpv);
					tmpv.normalizeZ();
					Complex cs = new Complex();
					Complex cc = new Complex();
					cs.sin(((Complex) val));
					// The second point is (px - cos a, py + sin a); e.g. angle 0 gives (px - 1,
					// py), one unit from k.
					cc.cos(((Complex) val)).neg();
					tmpv.assign(tmpv.xr + cc.real, tmpv.xi + cc.imag, tmpv.yr
							+ cs.real, tmpv.yi + cs.imag, tmpv.zr, tmpv.zi);
					toCoordBasis(tmpv);
					tmpv.normalizeMax();
					construction.simulateMove(this, tmpv);
				}
			}
			break;
		case SIZE:
			if (val != null && val.getType() == COMPLEX) {
				// Truncated to an int and clamped to 0..20, e.g. 4.7 gives 4, 25 gives 20 and -3
				// gives 0.
				int s = (int) ((Complex) val).real;
				s = Math.min(Math.max(s, 0), 20);
				getAppearance().setLineSize(s);
				algorithm.increaseSerialNumber();
			}
			break;
		default:
			super.setFieldValue(field, val, construction);
		}
	}

	@Override
	public void setDefaultVal(Vec val, Construction construction) {
		// The Vec form goes to field HOMOG and the CEnum form to field VAL; both reach the same case.
		setFieldValue(HOMOG, val, construction);
	}

	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}

	public Attribute getImageAttr() {
		return newImageAtt;
	}

	@Override
	public void setDefaultVal(CEnum val, Construction construction) {
		setFieldValue(VAL, val, construction);
	}

	@Override
	public String getTag() {
		return "line";
	}

	@Override
	public void writeXMLArg(XML out, boolean master) {
		out.writeArgument("line", getID(), master);
	}

	@Override
	public void writeXMLCoordinate(XML out) {
		// written y-negated, as setXMLArguments reads it back
		coord.flipY();
		super.writeXMLCoordinate(out);
		// Flipped back after writing, so coord is unchanged once the call returns.
		coord.flipY();
	}

	@Override
	public void setXMLArguments(Stack<XMLArgCapable> elementStack) {
		// Pops the vector at the top of the stack and stores it with y flipped, undoing the flip
		// applied in writeXMLCoordinate.
		coord.assign(((Vec) elementStack.pop()).flipY());
	}
}
