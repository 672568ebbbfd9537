/*
 * Plotted element for an iterated function system backed by the IFS algorithm. For up to ten maps
 * it keeps a color choice and a probability. Raw probabilities are normalized into cachedProbs,
 * which pushProbs hands to the algorithm; they can be changed through attributes, script calls or
 * the prob0 to prob9 properties. updateColors precomputes a 100-step gradient between two color
 * model entries, faded by visibility.
 */
package de.telnetec.geometry;

import app.editor.AttributeSet;
import app.editor.Bounds;
import app.editor.PropertyException;
import app.editor.PropertyValue;
import app.editor.SeparatorAttribute;

import de.telnetec.algorithms.IFS;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.MutableDouble;
import de.telnetec.math.MutableInt;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.VertexHit;
import de.telnetec.toolkit.ColorModel;
import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;
import java.util.Vector;

public class PGIFS extends AbstractDockablePG {

    public PGIFS(Dispatcher ports) { 
		super(ports); 
		// Field initializers run before this body, so segments is already 100 and vertices is
		// already allocated when this loop fills it.
		for (int i = 0; i < segments; i++) {
			vertices[i] = new Vec(0,0,0);
		}
		for (int i = 0; i < 10 ; i++) {
			// The ten selections start at 1 through 10, one for each possible map.
			colorSelections.addElement(new MutableInt(i+1));
		} 
		// Replaces the list created by the field initializer with a new empty one.
		cachedProbs = new java.util.Vector();
	}
	public int segments = 100;
	public Vec[] vertices = new Vec[segments];
	public Vector probabilities = new Vector();
	public Color[] gradientColors = new Color[100];
	public int[] redChannel;
	public int[] greenChannel;
	public int[] blueChannel;
	private Color color = null;
		
	
	/**
	 * Ten entries each, matching the ten color selections; indexing these arrays with mapCount
	 * assumes at most ten maps.
	 */
	public static final Bounds[] probAttrs = new Bounds[10];
	
	static {
		for (int i = 0; i < probAttrs.length; ++i) {
			probAttrs[i] = new SeparatorAttribute(1, 13, 1 + 2 * i, 77 + i, true);
		}
	}

	public static final Bounds[] colorAttrs = new Bounds[10];
	static {
		for (int i = 0; i < colorAttrs.length; ++i) {
			colorAttrs[i] = new AttributeSet(1, 13, 2 + 2 * i, 87 + i, 0.0, 1.0, true);
		}
	}
	
	

	/**
	 * Adds one color attribute and one probability attribute for each of the first mapCount maps,
	 * interleaved.
	 */
	private void addIndexedAttrs(Vector v) {
		int k = ((IFS)algorithm).mapCount;
		
		for (int i = 0; i < k; i++) {
			v.add(colorAttrs[i]);
			v.add(probAttrs[i]);
		}
	}

	private Vector<Bounds> cachedAttrs;

	@Override
	public Vector<Bounds> getAttributes() {
		// Built once; mapCount is read only on this first call, so a later change in the number of
		// maps does not change the list.
		if (cachedAttrs == null) {
			cachedAttrs = new Vector<Bounds>();
			cachedAttrs.addAll(super.getAttributes());
			cachedAttrs.add(Bounds.SIZE);
			cachedAttrs.add(Bounds.ALPHA);
			addIndexedAttrs(cachedAttrs);
		}
		
		return cachedAttrs;
	}

	@Override
	public void setAttribute(Bounds o,PropertyValue v) throws PropertyException {
		// The algorithm is marked dirty before any branch runs, even for attributes handled by the
		// superclass.
		algorithm.markDirty();
		
		int k = ((IFS)algorithm).mapCount, i, cc;
		cc = o.getId();
		// Per-map ids are checked first, and each match returns at once, so the switch below only
		// sees the shared attributes.
		for (i = 0; i < k; ++i) {
			if (cc == probAttrs[i].getId()) {
				setColorChoice(i,v.intValue());
				updateCount++;
				return ;
			}
			if (cc == colorAttrs[i].getId()) { 
				setProb(i,v.doubleValue());
				pushProbs();		
				return ;
			}
		}
		
		switch (o.getId()) {
			// Size and alpha go to the appearance and raise updateCount, as color choice changes
			// do.
			case 5:
				updateCount++;
				appearance.setSize(v.intValue());
				break;
			case 292:
				updateCount++;
				appearance.setAlpha(v.doubleValue());
				break;
		default:
			super.setAttribute(o,v);
		}
	}

	private Double getProb(int i) {
		// Reads from cachedProbs, so i must be below its size.
		return ((MutableDouble)cachedProbs.elementAt(i)).get();
	}
	
	private void setProb(int i, double d) {
		((MutableDouble)cachedProbs.elementAt(i)).set(d);
	}
	
	private Integer getColorChoice(int i) {
		return ((MutableInt)colorSelections.elementAt(i)).get();
	}
	
	private void setColorChoice(int i, int j) {
		((MutableInt)colorSelections.elementAt(i)).change(j);
	}
	
	@Override
	public Object getAttribute(Bounds o,Context t) throws PropertyException {
		int i, cc, k;
		
		k = ((IFS)algorithm).mapCount;
		
		cc = o.getId();
		for (i = 0; i < k; ++i) {
			if (cc == probAttrs[i].getId()) {
				return getColorChoice(i);
			}
			if (cc == colorAttrs[i].getId()) { 
				return getProb(i);
			}
		}

		switch (o.getId()) {
		default:
			return super.getAttribute(o,t);
		}

	}

	@Override
	public boolean coincidesWith(PGElement n) {
		return false;
	}

	@Override
	public boolean isIncidentWith(PGElement n) {
		return false;
	}

	public void setprob(Complex index, Complex prob) {

		// Appends the real part to the raw list and passes that list to the algorithm; cachedProbs
		// is then rebuilt as normalized copies of the algorithm's list.
		probabilities.addElement(new MutableDouble(prob.re));
		((IFS) algorithm).setProbabilities(probabilities);

		normalizeProbs(((IFS) algorithm).probabilities);
		
	}

	public void setColors(Complex first, Complex second) {

		// Real parts are cast to int, dropping any fraction; updateColors later uses these values
		// as color model indices.
		colorA = (int) first.re;
		colorB = (int) second.re;

	}

	public void setcolorchoice(Complex index, BooleanValue mixed) {
		
		// mixed chooses colorB, otherwise colorA; the index is the truncated real part and must
		// address one of the ten selections.
		if (mixed.isTrue()) {
			((MutableInt)colorSelections.elementAt((int)index.re)).set(getColorB());
		} else {
			((MutableInt)colorSelections.elementAt((int)index.re)).set(getColorA());
		}
		
	}

	public void setifscolorchoice(Complex index, Complex choice) {

		((MutableInt)colorSelections.elementAt((int)index.re)).set((int)choice.re);
		
	}

	@Override
	public String getNamePrefix() {
		return "IFS";
	}

	public void pushProbs() {
		((IFS) algorithm).setProbabilities(cachedProbs);
	}
	// normalized probabilities, handed to the algorithm by pushProbs()
	java.util.Vector cachedProbs = new Vector();

	public int updateCount = 0;

	/**
	 * Rebuilds cachedProbs as each value divided by the total, e.g. 1, 1, 2 sum to 4 and give
	 * 0.25, 0.25, 0.5. An empty list leaves cachedProbs empty, and a zero total yields NaN or
	 * infinite entries.
	 */
	public void normalizeProbs(Vector pProbs) {
		cachedProbs.removeAllElements();

		double sum = 0;
		for (int n = 0; n < pProbs.size(); n++) {
			sum += ((MutableDouble) pProbs.elementAt(n)).get();
		}

		for (int n = 0; n < pProbs.size(); n++) {
			cachedProbs.addElement(new MutableDouble(((MutableDouble) pProbs.elementAt(n)).get() / sum));
		}
	}

	public void updateColors(Color newColor, ColorModel pColorModel) {

		// A null color keeps the previous one; white is used when none has been set yet.
		if (newColor != null)
			color = newColor;
		if (color == null)
			color = Color.white;

		Color colorA2 = pColorModel.getColor(colorA, 1.0);
		Color colorB2 = pColorModel.getColor(colorB, 1.0);

		// Index 0 holds colorA's channels and index 1 holds colorB's.
		redChannel = new int[2];
		greenChannel = new int[2];
		blueChannel = new int[2];

		redChannel[0] = colorA2.getRed();
		greenChannel[0] = colorA2.getGreen();
		blueChannel[0] = colorA2.getBlue();

		redChannel[1] = colorB2.getRed();
		greenChannel[1] = colorB2.getGreen();
		blueChannel[1] = colorB2.getBlue();

		Appearance jv = getAppearance();
		double f = 0, step = 0.01;
		// f runs 0, 0.01, up to 0.99 across the 100 slots, and each blend is then faded by the
		// current visibility.
		for (int s = 0; s < 100; s++, f += step) {
			gradientColors[s] = ColorUtil.blendColorsRaw(colorB2, colorA2, f);
			gradientColors[s] = ColorUtil.fadeColor(gradientColors[s], jv.getVisibility());
		}
	}
	
	public Vector colorSelections = new Vector();
	public int colorA = 1;
	public int colorB = 2;
	
	public int getColorA() {
		return colorA;
	}
	
	public int getColorB() {
		return colorB;
	}
	
	@Override
	public boolean isPlotted() {
		return true;
	}

	@Override
	public VertexHit accept(ElementVisitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * method used by the parser/property system to
	 * get a virtual property
	 */
	@Override
	public int getPropertyAction(String which) {
		// Maps the names prob0 to prob9 to action codes 50 to 59, the same codes setProperty
		// switches on.
		if (which.equals("prob0")) {
			return 50;
		} else if (which.equals("prob1")) {
			return 51;
		} else if (which.equals("prob2")) {
			return 52;
		} else if (which.equals("prob3")) {
			return 53;
		} else if (which.equals("prob4")) {
			return 54;
		} else if (which.equals("prob5")) {
			return 55;
		} else if (which.equals("prob6")) {
			return 56;
		} else if (which.equals("prob7")) {
			return 57;
		} else if (which.equals("prob8")) {
			return 58;
		} else if (which.equals("prob9")) {
			return 59;
		} else {
			return super.getPropertyAction(which);
		}
	}

	/**
	 * called by the parser after the prob
	 * attribute value has been calculated
	 */
	@Override
	public void setProperty(int which, Value a, EvaluationContext out) {
		// Each case accepts only a value of type 2, read as complex, and only if cachedProbs has
		// an entry at that index, e.g. prob3 needs at least four entries. The real part is written
		// straight into cachedProbs without renormalizing, then pushed to the algorithm and
		// recalculated.
		switch (which) {

		case 50:
			if (a != null && a.getType() == 2 &&cachedProbs.size() > 0) {
				this.setProb(0, ((Complex)a).re);
				pushProbs();
				algorithm.recalc();
			}
			break;
		case 51:
			if (a != null && a.getType() == 2 && cachedProbs.size() > 1) {
				this.setProb(1, ((Complex)a).re);
				pushProbs();
				algorithm.recalc();
			}
			break;
		case 52:
			if (a != null && a.getType() == 2 && cachedProbs.size() > 2) {
				this.setProb(2, ((Complex)a).re);
				pushProbs();
				algorithm.recalc();
			}
			break;
		case 53:
			if (a != null && a.getType() == 2 && cachedProbs.size() > 3) {
				this.setProb(3, ((Complex)a).re);
				pushProbs();
				algorithm.recalc();
			}
			break;
		case 54:
			if (a != null && a.getType() == 2 && cachedProbs.size() > 4) {
				this.setProb(4, ((Complex)a).re);
				pushProbs();
				algorithm.recalc();
			}
			break;
		case 55:
			if (a != null && a.getType() == 2 && cachedProbs.size() > 5) {
				this.setProb(5, ((Complex)a).re);
				pushProbs();
				algorithm.recalc();
			}
			break;
		case 56:
			if (a != null && a.getType() == 2 && cachedProbs.size() > 6) {
				this.setProb(6, ((Complex)a).re);
				pushProbs();
				algorithm.recalc();
			}
			break;
		case 57:
			if (a != null && a.getType() == 2 && cachedProbs.size() > 7) {
				this.setProb(7, ((Complex)a).re);
				pushProbs();
				algorithm.recalc();
			}
			break;
		case 58:
			if (a != null && a.getType() == 2 && cachedProbs.size() > 8) {
				this.setProb(8, ((Complex)a).re);
				pushProbs();
				algorithm.recalc();
			}
			break;
		case 59:
			if (a != null && a.getType() == 2 && cachedProbs.size() > 9) {
				this.setProb(9, ((Complex)a).re);
				pushProbs();
				algorithm.recalc();
			}
			break;
		default:
			break;
		}
		// Runs for every code, including the ones handled above.
		super.setProperty(which,a,out);
	}
}
