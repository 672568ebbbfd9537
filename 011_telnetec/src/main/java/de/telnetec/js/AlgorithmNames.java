package de.telnetec.js;

import de.telnetec.algorithms.AlgorithmInterface;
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
import de.telnetec.geometry.CurveElement;
import de.telnetec.geometry.PGInverse;
import de.telnetec.geometry.PGButtonText;

import java.util.HashMap;

/**
 * Maps algorithm classes to exported names. Classes neither listed here nor handled by a special
 * case fall back to their simple class name.
 */
class AlgorithmNames extends HashMap<Class<? extends AlgorithmInterface>, String> {
	private AlgorithmNames() {
		put(Arc.class, "ArcBy3");
		put(Center.class, "CenterOfConic");
		put(Conic1P4L.class, "ConicBy1p4l");
		put(Conic4P1L.class, "ConicBy4p1l");
		put(Conic5L.class, "ConicBy5lines");
		// Both focus-based conic variants export under one name, so the name alone does not tell
		// them apart.
		put(ConicFoci.class, "ConicBy2Foci1P");
		put(ConicFociH.class, "ConicBy2Foci1P");
		put(ConicPrincipleDirs.class, "ConicFromPrincipalDirections");
		put(EuclideanMid.class, "Mid");
		put(FreePoint.class, "Free");
		put(PolarLine.class, "PolarOfLine");
		put(PolarPoint.class, "PolarOfPoint");
		put(TrTranslationPP.class, "TrTranslation");
	}

	/**
	 * Filled once by the private constructor and only read afterwards, through algorithmName.
	 */
	private static AlgorithmNames INSTANCE = new AlgorithmNames();

	/**
	 * Special cases are checked before the table, so a class handled there never reaches the table
	 * lookup.
	 */
	static String algorithmName(AlgorithmInterface algorithm) {
		if (algorithm instanceof Calculation) {
			return calculationName((Calculation) algorithm);
		} else if (algorithm instanceof PointOnLine) {
			return pointOnLineName((PointOnLine) algorithm);
		} else if (algorithm instanceof PointOnCircle) {
			return pointOnCircleName((PointOnCircle) algorithm);
		} else if (algorithm instanceof Text) {
			return textName((Text) algorithm);
		} else if (algorithm instanceof TrReflection) {
			return reflectionName((TrReflection) algorithm);
		} else if (algorithm instanceof TrProjection) {
			return projectionName((TrProjection) algorithm);
		} else if (algorithm instanceof Transform) {
			return transformName((Transform) algorithm);
		} else if (algorithm instanceof TrInverse) {
			return inverseName((TrInverse) algorithm);
		}

		// Looks up the exact runtime class, so a subclass of a listed class is not matched and
		// gets its own simple name.
		Class<? extends AlgorithmInterface> _class = algorithm.getClass();
		String name = INSTANCE.get(_class);
		if (null != name) {
			return name;
		}

		return _class.getSimpleName();
	}

	/** Special handler for calculations. */
	private static String calculationName(Calculation calculation) {
		// Modes 0 to 5 have fixed names. Any other mode falls back to the simple class name
		// instead of throwing.
		switch (calculation.getMode()) {
			case 0:
				return "Calculation";
			case 1:
				return "Equation";
			case 2:
				return "Evaluate";
			case 3:
				return "CalculationMove";
			case 4:
				return "CalculationTransform";
			case 5:
				return "Plot";
		}
		return calculation.getClass().getSimpleName();
	}

	private static String pointOnLineName(PointOnLine line) {
		// Type 1 exports as a segment. Every other type exports as a line.
		if (line.getType() == 1) {
			return "PointOnSegment";
		} else {
			return "PointOnLine";
		}
	}

	private static String pointOnCircleName(PointOnCircle circle) {
		// The first input must be a PGConic, or the cast throws ClassCastException.
		if (((PGConic) circle.getInputs()[0]).isCircle) {
			return "PointOnCircle";
		} else {
			return "PointOnConic";
		}
	}

	private static String textName(Text text) {
		// A button name is used only for exactly one PGButtonText output that reports isButton.
		// Anything else falls back to the simple class name.
		PGElement[] parents = text.getOutputs();
		if (parents != null && 1 == parents.length && parents[0] instanceof PGButtonText) {
			PGButtonText button = (PGButtonText) parents[0];
			if (button.isButton()) {
				if (button.isPushButton()) {
					return "Button";
				} else {
					return "ToggleButton";
				}
			}
		}
		return text.getClass().getSimpleName();
	}

	/** Returns type of reflection, one of "TrReflectionL", "TrReflectionP" or "TrReflectionC". */
	private static String reflectionName(TrReflection reflection) {
		// Only kinds 5 to 7 are accepted. Any other kind throws, and the message reads the first
		// output's name.
		switch (reflection.getKind()) {
			case 5:
				return "TrReflectionL";
			case 6:
				return "TrReflectionP";
			case 7:
				return "TrReflectionC";
		}
		throw new IllegalArgumentException("Unknown TrReflection type " + reflection.getKind()
				+ " for " + reflection.getOutputs()[0].getName());
	}

	private static String projectionName(TrProjection projection) {
		// Kind 1 exports under the same name the table gives TrTranslationPP.
		switch (projection.getKind()) {
			case 1:
				return "TrTranslation";
			case 2:
				return "TrSimilarity";
			case 3:
				return "TrAffine";
			case 4:
				return "TrProjection";
		}
		throw new IllegalArgumentException("Unknown TrProjection type " + projection.getKind()
				+ " for " + projection.getOutputs()[0].getName());
	}

	private static String transformName(Transform transform) {
		String type;
		// Sub-kind picks the prefix and kind picks the suffix. For example, sub-kind 2 with kind 0
		// gives TrMoebiusP.
		switch (transform.getSubKind()) {
			case 1:
				type = "Transform";
				break;
			case 2:
				type = "TrMoebius";
				break;
			default:
				throw new IllegalArgumentException("Unknown transformation type");
		}

		String elementType;
		switch (transform.getKind()) {
			case 0:
				elementType = "P";
				break;
			case 1:
				elementType = "L";
				break;
			case 2:
				// Kind 2 gives TrMoebiusCircle under a Moebius sub-kind and TransformConic
				// otherwise.
				if (transform.getSubKind() == 2) {
					elementType = "Circle";
				} else {
					elementType = "Conic";
				}
				break;
			case 3:
				elementType = "Polygon";
				break;
			case 4:
				elementType = "Segment";
				break;
			case 5:
				elementType = "Arc";
				break;
			default:
				throw new IllegalArgumentException("Unknown transformable type "
						+ transform.getKind() + " for " + transform.getOutputs()[0].getName());
		}

		return type + elementType;
	}

	private static String inverseName(TrInverse inverse) {
		// The name is chosen by the type of the first input, and any other input type throws.
		PGElement element = inverse.getInputs()[0];
		if (element instanceof PGInverse) {
			return "TrInverse";
		} else if (element instanceof CurveElement) {
			return "TrInverseMoebius";
		} else {
			throw new IllegalArgumentException("Unknown invertible transformation: "
					+ element.getClass().getSimpleName());
		}
	}
}
