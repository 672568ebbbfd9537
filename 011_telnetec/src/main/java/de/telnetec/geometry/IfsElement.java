/*
 * Holds the per-map probabilities and color choices of an iterated function system element and
 * exposes them to the inspector, to formulas and to file loading. The attribute tables,
 * colorChoices and the initial weights each have ten entries, and the number of maps in use is
 * read from the IFS construction. Probability edits land in weights and are handed back to the
 * construction through pushWeights. Loaded probabilities are first collected in probabilities,
 * passed to the construction, and then normalized into weights. computeColorRamp fills a 100-entry
 * gradient between two color-table entries.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.IFS;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ColorAttribute;
import de.telnetec.inspector.RangedAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.DoubleState;
import de.telnetec.math.IntState;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ConvertedElement;
import de.telnetec.ports.ElementConverter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorTable;
import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;
import java.util.Vector;

public class IfsElement extends AbstractDockablePG {

	/**
	 * Per-map weights in map order. normalizeProbabilities replaces this list wholesale, so after
	 * loading its size equals the number of loaded probabilities and can be below ten.
	 */
	Vector<DoubleState> weights;
	
	/**
	 * points is sized from pointCount at construction, and changing pointCount later does not
	 * resize the array.
	 */
	public int pointCount = 100;
	public Vec[] points = new Vec[pointCount];

	public Vector<DoubleState> probabilities = new Vector<DoubleState>();
	public Vector<IntState> colorChoices;

	/**
	 * Filled by computeColorRamp, with index 0 blended at factor 0.0 and index 99 at about 0.99.
	 */
	public Color[] gradient = new Color[100];
	public int[] redComponents, greenComponents, blueComponents;

	private Color baseColor = null;

	public static final Attribute[] colorAttributes = {
		new ColorAttribute(1, 13, 1, "ifs.color0", true),
		new ColorAttribute(1, 13, 3, "ifs.color1", true),
		new ColorAttribute(1, 13, 5, "ifs.color2", true),
		new ColorAttribute(1, 13, 7, "ifs.color3", true),
		new ColorAttribute(1, 13, 9, "ifs.color4", true),
		new ColorAttribute(1, 13, 11, "ifs.color5", true),
		new ColorAttribute(1, 13, 13, "ifs.color6", true),
		new ColorAttribute(1, 13, 15, "ifs.color7", true),
		new ColorAttribute(1, 13, 17, "ifs.color8", true),
		new ColorAttribute(1, 13, 19, "ifs.color9", true)
	};

	public static final Attribute[] probabilityAttributes = {
		new RangedAttribute(1, 13, 2, "ifs.prob0", 0.0, 1.0, true),
		new RangedAttribute(1, 13, 4, "ifs.prob1", 0.0, 1.0, true),
		new RangedAttribute(1, 13, 6, "ifs.prob2", 0.0, 1.0, true),
		new RangedAttribute(1, 13, 8, "ifs.prob3", 0.0, 1.0, true),
		new RangedAttribute(1, 13, 10, "ifs.prob4", 0.0, 1.0, true),
		new RangedAttribute(1, 13, 12, "ifs.prob5", 0.0, 1.0, true),
		new RangedAttribute(1, 13, 14, "ifs.prob6", 0.0, 1.0, true),
		new RangedAttribute(1, 13, 16, "ifs.prob7", 0.0, 1.0, true),
		new RangedAttribute(1, 13, 18, "ifs.prob8", 0.0, 1.0, true),
		new RangedAttribute(1, 13, 20, "ifs.prob9", 0.0, 1.0, true)
	};

	/**
	 * Adds one probability and one color attribute per map, in pairs. A map count above ten would
	 * index past the ten-entry tables.
	 */
	private void addIfsAttributes(Vector<Attribute> v) {
		int n = ((IFS) construction).mapCount;

		for (int i = 0; i < n; i++) {
			v.add(probabilityAttributes[i]);
			v.add(colorAttributes[i]);
		}
	}

	private Vector<Attribute> cachedAttributes;
	
	@Override
	public Vector<Attribute> getAttributes() {
		// Built once, so later changes to the construction's map count are not reflected in the
		// cached list.
		if (cachedAttributes == null) {
			cachedAttributes = new Vector<Attribute>();

			cachedAttributes.addAll(super.getAttributes());
			cachedAttributes.add(Attribute.ALPHA);
			cachedAttributes.add(Attribute.NAME);
			addIfsAttributes(cachedAttributes);
		}

		return cachedAttributes;
	}

	@Override
	public void setAttribute(Attribute a, AttributeValue v) throws AttributeException {
		// beforeChange runs for every key, including those passed on to the superclass.
		construction.beforeChange();
		int n = ((IFS) construction).mapCount;
		String k = a.getKey();
		
		// Only the first mapCount entries are compared, so a key belonging to a higher map index
		// falls through to the switch and then to the superclass.
		for (int i = 0; i < n; i++) {
			if (k.equals(colorAttributes[i].getKey())) {
				setColorChoice(i, v.getInt());
				// A color change only bumps updateCount, while a probability change is pushed to
				// the construction immediately.
				updateCount++;
				return;
			} else if (k.equals(probabilityAttributes[i].getKey())) {
				setProbability(i, v.getDouble());
				pushWeights();
				return;
			}
		}

		switch (a.getKey()) {
			case "alpha":
				updateCount++;
				style.setAlpha(v.getDouble());
				break;
			case "visibility":
				updateCount++;
				style.setVisibility(v.getInt());
				break;
			default:
				super.setAttribute(a, v);
		}
	}

	private Double getProbability(int i) {
		return weights.get(i).getValue();
	}

	private void setProbability(int i, double v) {
		weights.get(i).setValue(v);
	}

	private Integer getColorChoice(int i) {
		return colorChoices.get(i).getValue();
	}

	private void setColorChoice(int i, int v) {
		colorChoices.get(i).updateValue(v);
	}

	@Override
	public Object getAttribute(Attribute a) throws AttributeException {
		int n = ((IFS) construction).mapCount;
		String k = a.getKey();
		
		for (int i = 0; i < n; i++) {
			if (k.equals(colorAttributes[i].getKey())) {
				return getColorChoice(i);
			} else if (k.equals(probabilityAttributes[i].getKey())) {
				return getProbability(i);
			}
		}

		return super.getAttribute(a);
	}

	/**
	 * Clears weights and refills it with new states, each holding one value of v divided by the
	 * sum of all values. For example, values 1 and 3 sum to 4, so the weights become 0.25 and
	 * 0.75. A sum of zero makes each division yield NaN or infinity. Every element of v must be a
	 * DoubleState, or the cast fails.
	 */
	public void normalizeProbabilities(Vector v) {
		weights.removeAllElements();

		double s = 0;
		int i;
		for (i = 0; i < v.size(); i++)
			s += ((DoubleState) v.elementAt(i)).getValue();
		for (i = 0; i < v.size(); i++)
			weights.addElement(new DoubleState(((DoubleState) v.elementAt(i)).getValue()
					/ s));
	}

	/**
	 * A non-null b replaces the stored base color, and the base color falls back to white when
	 * none was ever given. The RGB parts of the start and end table colors are stored with the
	 * start at index 0 and the end at index 1.
	 */
	public void computeColorRamp(Color b, ColorTable kit) {
		if (b != null)
			baseColor = b;
		if (baseColor == null)
			baseColor = Color.white;

		Color scs = kit.getColor(startColorIndex, 1.0);
		Color ecs = kit.getColor(endColorIndex, 1.0);
		
		redComponents = new int[2]; greenComponents = new int[2]; blueComponents = new int[2];
		redComponents[0] = scs.getRed(); greenComponents[0] = scs.getGreen(); blueComponents[0] = scs.getBlue();
		redComponents[1] = ecs.getRed(); greenComponents[1] = ecs.getGreen(); blueComponents[1] = ecs.getBlue();

		ViewPort port = getViewPort();
		double d = 0.0;
		// The factor rises by 0.01 per entry, so entry j uses about j times 0.01 and never reaches
		// 1.0. Each blended color is then passed through the view port's color adjustment.
		double i = 0.01;

		// 100 steps blending from the end color towards the start color
		for (int j = 0; j < 100; j++) {
			gradient[j] = ColorUtil.blend(ecs, scs, d);
			gradient[j] = ColorUtil.adjust(gradient[j], port.getColorAdjustment());
			d += i;
		}
	}

	public int getStartColorIndex() {
		return startColorIndex;
	}
	
	public void setStartColorIndex(int i) {
		startColorIndex = i;
	}
	
	public int getEndColorIndex() {
		return endColorIndex;
	}
	
	public void setEndColorIndex(int i) {
		endColorIndex = i;
	}
	
	/**
	 * Default table indices that computeColorRamp uses until setColors or the setters change them.
	 */
	public int startColorIndex = 1, endColorIndex = 2;
	
	@SuppressWarnings("unchecked")
	public IfsElement(AlgorithmPort port) {
		super(port);

		for (int i = 0; i < pointCount; i++) {
			points[i] = new Vec(0.0, 0.0, 0.0);
		}

		// Map j starts with color choice j + 1 and a default-constructed weight state.
		colorChoices = new Vector<IntState>(10);
		weights = new Vector<>(10);
		for (int i = 0; i < 10; i++) {
			colorChoices.addElement(new IntState(i + 1));
			weights.addElement(new DoubleState());
		}

	}

	@Override
	public boolean isContainedIn(PGElement el) {
		return false;
	}

	@Override
	public boolean contains(PGElement el) {
		return false;
	}

	@Load
	@SuppressWarnings("unchecked")
	public void setprob(Complex idx, Complex value) {
		probabilities.addElement(new DoubleState(value.re));
		((IFS) construction).setWeights(probabilities);
		normalizeProbabilities(((IFS) construction).weights);
	}

	@Load
	public void setColors(Complex c1, Complex c2) {
		// Truncates the real parts toward zero, so 3.7 becomes 3.
		startColorIndex = (int) c1.re;
		endColorIndex = (int) c2.re;
	}

	@Load
	public void setcolorchoice(Complex n, Bool c) {
		if (c.isEnabled()) {
			colorChoices.get((int) n.re).setValue(getEndColorIndex());
		} else {
			colorChoices.get((int) n.re).setValue(getStartColorIndex());
		}
	}

	@Load
	public void setifscolorchoice(Complex n, Complex c) {
		colorChoices.get((int) n.re).setValue((int) c.re);
	}

	@Override
	public String getTypeTag() {
		return "IFS";
	}

	@Override
	public boolean hasCustomRendering() {
		return true;
	}

	/**
	 * Passes the weights list to the construction. Every probability change in this class calls it
	 * before any recompute.
	 */
	public void pushWeights() {
		((IFS) construction).setWeights(weights);
	}
	
	public int updateCount = 0;
 
	@Override
	public boolean usesOwnColors() {
		return true;
	}

	@Override
	public ConvertedElement convert(ElementConverter converter) {
		return converter.convert(this);
	}
	
	/**
	 * Maps the names prob0 to prob9 onto the ids 50 to 59 that applyFormula handles, and other
	 * names go to the superclass.
	 */
	@Override
	public int getParamId(String t) {
		if (t.equals("prob0"))
			return 50;
		if (t.equals("prob1"))
			return 51;
		if (t.equals("prob2"))
			return 52;
		if (t.equals("prob3"))
			return 53;
		if (t.equals("prob4"))
			return 54;
		if (t.equals("prob5"))
			return 55;
		if (t.equals("prob6"))
			return 56;
		if (t.equals("prob7"))
			return 57;
		if (t.equals("prob8"))
			return 58;
		if (t.equals("prob9"))
			return 59;
		return super.getParamId(t);
	}

	/**
	 * For ids 50 to 59, a value of type 2 is read as a Complex. Its real part becomes the weight
	 * of map id minus 50, provided weights has that many entries. The weights are then pushed and
	 * the construction is recomputed, for example id 53 with value 0.4 sets weight 3 to 0.4. The
	 * superclass applyFormula runs afterwards for every id, handled or not.
	 */
	@Override
	public void applyFormula(int p, MathValue val, DrawContext dc) {
		switch (p) {
		case 50:
			if (val != null && val.getType() == 2 && weights.size() > 0) {
				setProbability(0, ((Complex) val).re);
				pushWeights();
				construction.recompute();
			}
			break;
		case 51:
			if (val != null && val.getType() == 2 && weights.size() > 1) {
				setProbability(1, ((Complex) val).re);
				pushWeights();
				construction.recompute();
			}
			break;
		case 52:
			if (val != null && val.getType() == 2 && weights.size() > 2) {
				setProbability(2, ((Complex) val).re);
				pushWeights();
				construction.recompute();
			}
			break;
		case 53:
			if (val != null && val.getType() == 2 && weights.size() > 3) {
				setProbability(3, ((Complex) val).re);
				pushWeights();
				construction.recompute();
			}
			break;
		case 54:
			if (val != null && val.getType() == 2 && weights.size() > 4) {
				setProbability(4, ((Complex) val).re);
				pushWeights();
				construction.recompute();
			}
			break;
		case 55:
			if (val != null && val.getType() == 2 && weights.size() > 5) {
				setProbability(5, ((Complex) val).re);
				pushWeights();
				construction.recompute();
			}
			break;
		case 56:
			if (val != null && val.getType() == 2 && weights.size() > 6) {
				setProbability(6, ((Complex) val).re);
				pushWeights();
				construction.recompute();
			}
			break;
		case 57:
			if (val != null && val.getType() == 2 && weights.size() > 7) {
				setProbability(7, ((Complex) val).re);
				pushWeights();
				construction.recompute();
			}
			break;
		case 58:
			if (val != null && val.getType() == 2 && weights.size() > 8) {
				setProbability(8, ((Complex) val).re);
				pushWeights();
				construction.recompute();
			}
			break;
		case 59:
			if (val != null && val.getType() == 2 && weights.size() > 9) {
				setProbability(9, ((Complex) val).re);
				pushWeights();
				construction.recompute();
			}
			break;
		}
		super.applyFormula(p, val, dc);
	}

}
