/*
 * Pairs a value with an int type tag that toText uses to choose how to render it. The element,
 * function and script factories return null only for a null argument, since their instanceof tests
 * otherwise always hold. Elements get tag 4, constructibles 5, scripts 6, and strings and geometry
 * values 0.
 */
package de.telnetec.algorithms;

import de.telnetec.api.scripting.CompiledScript;
import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.Distance;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.math.Complex;
import de.telnetec.math.Matrix;
import de.telnetec.math.TextValue;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class TypedValue {

	public int type;
	public Object value;

	public TypedValue(int type, Object value) {
		this.type = type;
		this.value = value;
	}
	
	public static TypedValue ofElement(PGElement element) {
		if (element instanceof PGElement) {
			return new TypedValue(4, element);
		}
		return null;
	}

	public static TypedValue ofFunction(Constructible constructible) {
		if (constructible instanceof Constructible) {
			return new TypedValue(5, constructible);
		}
		return null;
	}

	/**
	 * Tags every geometry value with 0, so toText renders it with toString; element kinds other
	 * than these three give null.
	 */
	public static TypedValue ofGeometry(PGElement element) {
		if (element instanceof Point2) {
			return new TypedValue(0, ((Point2) element).position);
		}
		if (element instanceof Circle) {
			return new TypedValue(0, ((Circle) element).transform);
		}
		if (element instanceof Distance) {
			return new TypedValue(0, ((Distance) element).value);
		}
		return null;
	}
	
	public static TypedValue ofScript(CompiledScript s) {
		if (s instanceof CompiledScript) {
			return new TypedValue(6, s);
		}
		return null;
	}
	
	public static TypedValue ofString(String string) {
		return new TypedValue(0, string);
	}
	
	public String toText(Attribute inspector) {
		switch (type) {
			case 0 : return value.toString();
			case 1 : return ((Vec) value).format(Attribute.formats[7]);
			case 2 : return ((Matrix) value).toText();
			case 3 : return ((Complex) value).toText();
			case 4 : {
				return ((PGElement) value).getDefaultString(inspector);
			}
			// Renders as the type name followed by the constructible's description in parentheses.
			case 5 : {
				Constructible f = (Constructible) value; 
				return new StringBuffer().append(f.getTypeName()).append("(").append(f.describe(inspector)).append(")").toString();
			}
			// Executes the script on each call, so the text follows its current value; a null
			// result is shown as underscores.
			case 6 : {
				Value v = ((CompiledScript)value).execute();
				if (v instanceof Complex) {
					return ((Complex) v).format(Attribute.formats[7]);
				} else if (v instanceof Vec ) {
					return ((Vec) v).format(Attribute.formats[7]);
				} else if (v instanceof Vec2 ) {
					return ((Vec2) v).format(Attribute.formats[7]);
				} else if (v instanceof Matrix) {
					return ((Matrix) v).toText();
				} else if (v instanceof TextValue) {
					return ((TextValue) v).asString();
				} else if (v == null) {
					return "_______";
				} else {
					return v.toString();
				}
			}
		}
		// Tags outside 0 to 6 render as an empty string.
		return "";
	}

	
}
