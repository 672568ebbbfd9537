/*
 * Derives a name string for an algorithm object. nameOf first checks a series of algorithm types
 * whose name depends on their state, such as a mode, kind, type code, inputs or outputs, and hands
 * each to a helper. Any other algorithm is looked up by its exact class in a table built once at
 * class load, with the simple class name as fallback. Several helpers throw
 * IllegalArgumentException for codes they do not know.
 */
package de.telnetec.js;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Arc;
import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Conic1P4L;
import de.telnetec.algorithms.Conic4P1L;
import de.telnetec.algorithms.Conic5L;
import de.telnetec.algorithms.ConicFoci;
import de.telnetec.algorithms.ConicFociH;
import de.telnetec.algorithms.ConicPrincipleDirs;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.PolarLine;
import de.telnetec.algorithms.PolarPoint;
import de.telnetec.algorithms.Text;
import de.telnetec.algorithms.TrInverse;
import de.telnetec.algorithms.TrProjection;
import de.telnetec.algorithms.TrReflection;
import de.telnetec.algorithms.TrTranslationPP;
import de.telnetec.algorithms.Transform;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMoebius;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.PGTransformation;

import java.util.HashMap;

/**
 * Lookup uses the exact runtime class, so a subclass of a listed class is not found and gets its
 * own simple name.
 */
class AlgorithmNames extends HashMap<Class<? extends Algorithm>, String> {
	private AlgorithmNames() {
		put(Arc.class, "ArcBy3");
		put(Center.class, "CenterOfConic");
		put(Conic1P4L.class, "ConicBy1p4l");
		put(Conic4P1L.class, "ConicBy4p1l");
		put(Conic5L.class, "ConicBy5lines");
		put(ConicFoci.class, "ConicBy2Foci1P");
		// ConicFoci and ConicFociH share one name, so the name alone does not tell them apart.
		put(ConicFociH.class, "ConicBy2Foci1P");
		put(ConicPrincipleDirs.class, "ConicFromPrincipalDirections");
		put(EuclideanMid.class, "Mid");
		put(FreePoint.class, "Free");
		put(PolarLine.class, "PolarOfLine");
		put(PolarPoint.class, "PolarOfPoint");
		put(TrTranslationPP.class, "TrTranslation");
	}
	
	private static AlgorithmNames instance = new AlgorithmNames();
	
	static String nameOf(Algorithm c) {
		// The tests run in order and the first match wins; a null algorithm fails every test and
		// then throws NullPointerException at getClass.
		if (c instanceof Calculation) {
			return nameOfCalculation((Calculation)c);
		} else if (c instanceof PointOnLine) {
			return nameOfPointOnLine((PointOnLine)c);
		} else if (c instanceof PointOnCircle) {
			return nameOfPointOnCircle((PointOnCircle)c);
		} else if (c instanceof Text) {
			return nameOfText((Text)c);
		} else if (c instanceof TrReflection) {
			return nameOfTrReflection((TrReflection)c);
		} else if (c instanceof TrProjection) {
			return nameOfTrProjection((TrProjection)c);
		} else if (c instanceof Transform) {
			return nameOfTransform((Transform)c);
		} else if (c instanceof TrInverse) {
			return nameOfTrInverse((TrInverse)c);
		} else {
			Class<? extends Algorithm> c1 = c.getClass();
			String name = instance.get(c1);
			if (name != null) {
				return name;
			} else {
				return c1.getSimpleName();
			}
		}
	}

	private static String nameOfCalculation(Calculation c) {
		// Modes 0 to 5 have fixed names, e.g. mode 3 gives CalculationMove; any other mode falls
		// back to the simple class name.
		switch (c.getCalculationMode()) {
		case 0: return "Calculation";
		case 1: return "Equation";
		case 2: return "Evaluate";
		case 3: return "CalculationMove";
		case 4: return "CalculationTransform";
		case 5: return "Plot";
		default: return c.getClass().getSimpleName();
		}
	}

	private static String nameOfPointOnLine(PointOnLine l) {
		// Only line kind 1 counts as a segment; every other kind is named PointOnLine.
		if (l.getLineKind() == 1) {
			return "PointOnSegment";
		} else {
			return "PointOnLine";
		}
	}

	private static String nameOfPointOnCircle(PointOnCircle c) {
		// The first input is cast to PGConic, and its isCircle flag picks the name.
		if (((PGConic)c.getInputs()[0]).isCircle) {
			return "PointOnCircle";
		} else {
			return "PointOnConic";
		}
	}

	private static String nameOfText(Text t) {
		PGElement[] so = t.getOutputs();
		// Anything but exactly one PGText output keeps the simple class name, as does a text that
		// is not a button.
		if (so == null || so.length != 1 || !(so[0] instanceof PGText)) {
			return t.getClass().getSimpleName();
		}

		PGText text = (PGText)so[0];
		if (text.isButton()) {
			if (text.isPushButton()) {
				return "Button";
			} else {
				return "ToggleButton";
			}
		} else {
			return t.getClass().getSimpleName();
		}
	}

	private static String nameOfTrReflection(TrReflection refl) {
		int o = refl.getType();
		// Type codes 5, 6 and 7 give the L, P and C suffixes; other codes throw, naming the first
		// output.
		switch(o) {
			case 7: return "TrReflectionC";
			case 5: return "TrReflectionL";
			case 6: return "TrReflectionP";
			default: throw new IllegalArgumentException("Unknown TrReflection type " + o + " for " + refl.getOutputs()[0].getName());
		}
	}

	private static String nameOfTrProjection(TrProjection proj) {
		int o = proj.getType();
		// Codes 1 to 4 map to four names; code 1 yields TrTranslation, the same name the table
		// gives TrTranslationPP.
		switch(o) {
			case 3: return "TrAffine";
			case 1: return "TrTranslation";
			case 2: return "TrSimilarity";
			case 4: return "TrProjection";
			default: throw new IllegalArgumentException("Unknown TrProjection type " + o + " for " + proj.getOutputs()[0].getName());
		}
	}

	private static String nameOfTransform(Transform t) {
		String type;
		// The name joins a prefix from the kind and a suffix from the type: kind 2 with type 2
		// gives TrMoebiusCircle, kind 1 with type 2 gives TransformConic, and kind 1 with type 0
		// gives TransformP.
		switch (t.getKind()) {
		case 2: type = "TrMoebius"; break;
		case 1: type = "Transform"; break;
		default: throw new IllegalArgumentException("Unknown transformation type");
		}
		String dim;
		switch(t.getType()) {
			case 0: dim = "P"; break;
			case 1: dim = "L"; break;
			case 3: dim = "Polygon"; break;
			case 4: dim = "Segment"; break;
			case 5: dim = "Arc"; break;
			case 2: dim = t.getKind() == 2 ? "Circle" : "Conic"; break;
			default: throw new IllegalArgumentException("Unknown transformable type " + t.getType() + " for " + t.getOutputs()[0].getName());
		}
		return type + dim;
	}

	private static String nameOfTrInverse(TrInverse tr) {
		// The name is chosen by the class of the first input; an input of neither class throws.
		PGElement t = tr.getInputs()[0];
		if (t instanceof PGTransformation) {
			return "TrInverse";
		} else if (t instanceof PGMoebius) {
			return "TrInverseMoebius";
		} else {
			throw new IllegalArgumentException(
				"Unknown invertible transformation: " + t.getClass().getSimpleName());
		}
	}
}
