/*
 * Reads a named attribute from a script value that is an AttributeNode and converts it to a script
 * value. findAttribute looks the key up through AttributeSetter on the node first and then in its
 * subtree. toMathValue maps String, Number, Boolean and Color results to a script string, a real
 * Complex, a BoolValue and an RGB Vec. Missing attributes, and first arguments that are not nodes,
 * give the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.AttributeSetter;
import de.telnetec.api.scripting.ScriptString;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import org.apache.log4j.Logger;

import java.awt.Color;

public class GetAttributeOperator extends Formula {

	private static final Logger logger = Logger
			.getLogger("de.telnetec.geometry.formula.OpGetAttribute");

	public GetAttributeOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		Value ob = args[0].execute();
		Value an = args[1].execute();
		if (an.isEmpty())
			return EmptyNode.INSTANCE;
		// The key text comes from a second execution of args[1]; the first result, an, serves only
		// the empty check.
		String key = args[1].execute().getText();
		if (ob instanceof AttributeNode) {
			AttributeNode target = (AttributeNode) ob;
			Object attval = findAttribute(target, key);

			// A key found nowhere in the node's subtree yields the empty value.
			if (attval == null) {
				return EmptyNode.INSTANCE;
			}
			Value r = toMathValue(attval);
			// For an attribute class toMathValue does not handle, the error is logged and null,
			// not the empty value, goes back to the caller.
			if (r == null)
				logger.error("unknown return type, key = " + key
						+ "; target = " + ob + "; valclass = "
						+ attval.getClass());
			return r;
		}
		return EmptyNode.INSTANCE;
	}

	protected static Value toMathValue(Object attval) {
		if (attval instanceof String) {
            return new ScriptString((String) attval);
		}
		// Any Number subclass is accepted, e.g. Integer 7 becomes the real Complex 7.0.
		if (attval instanceof Number)
			return new Complex(((Number) attval).doubleValue());
		if (attval instanceof Boolean) {
			return new BoolValue(((Boolean) attval).booleanValue());
		}
		if (attval instanceof Color) {
			Color c = (Color) attval;
			// Alpha is dropped: a Color with RGBA (255, 128, 0, 64) becomes the vector (255, 128,
			// 0).
			return new Vec(c.getRed(), c.getGreen(), c.getBlue());
		}
		return null;
	}

	// searches the node itself first, then its children depth-first
	protected static Object findAttribute(AttributeNode target, String key) {
		Object attval = AttributeSetter.apply(target, key);
		if (attval == null) {
			AttributeNode[] n = target.getChildArray();
			for (int i = 0; i < n.length; i++) {
				AttributeNode m = n[i];
				// Null slots in the child array are skipped rather than dereferenced.
				if (m == null)
					continue;
				attval = findAttribute(m, key);
				// The first child subtree that yields a non-null value wins, so a match under an
				// earlier child hides one under a later child.
				if (attval != null) {
					return attval;
				}
			}
		}
		return attval;
	}
}
