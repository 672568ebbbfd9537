/*
 * Attribute whose values are Strings: createValue wraps a String in a StringValue, getValue asks
 * the holder to evaluate this attribute and casts the result, and describe returns String.
 */
package de.telnetec.inspector;

/**
 * Casts its {@link AttributeValue} into a Java {@link String}.
 */

public class StringAttribute extends Attribute {

	public StringAttribute(int theTab, int order, int grp,String theName) {
		super(theTab, order,grp, theName);
	}
	public StringAttribute(int theTab,int order, int grp, String theName, boolean s) {
		super(theTab,order,grp, theName, s);
	}

	@Override
	public void accept(AttributeVisitor v, String desc) {
		v.visit(this);
	}

	/**
	 * An ExecutionException from the holder is rethrown as an unchecked RuntimeException, and a
	 * non-String result throws ClassCastException.
	 */
	public String getValue(AttributeHolder eo, de.telnetec.geometry.EvaluationContext i) {
		try {
			return (String) eo.evaluate(this);
		} catch (ExecutionException ee) {
			throw new RuntimeException("Internal Error 536. Uh-Oh.");
		}
	}

	@Override
	public AttributeValue createValue(Object v) {
		return new StringValue((String)v);
	}

	@Override
	public String describe() {
		return "String";
	}

	/**
	 * Any attribute can be (math) casted to a string.
	 */
	@Override
	public boolean isCompatible(Attribute a) {
		// Returns true for any argument, so AbstractInspector lays out string attributes that
		// match no earlier case as a standard row.
		return true;
	}
}
