/*
 * Attribute for a real value with a min and max, handled by the visitor's double-range branch.
 * Values are read from an Inspectable as Double and new ones are wrapped in DoubleAttributeValue.
 * The bounds are only stored and reported here; nothing in this class clamps or checks a value
 * against them.
 */
package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

public class DoubleRange extends Attribute {

	private double min, max;

	public DoubleRange(final int tab, final int group, final int order, final int id, final double min,
			final double max) {
		this(tab, group, order, id, min, max, false);
	}

	public DoubleRange(final int tab, final int group, final int order, final int id, final double min,
			final double max, boolean undoable) {
		super(tab, group, order, id, undoable);
		this.min = min;
		this.max = max;
	}

	public void acceptVisitor(final InspectorVisitor v, String value) {
		v.visitDoubleRange(this);
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	
	public AttributeValue createAttributeValue(Object val) {
		// Casts to Double, so an Integer or other Number throws ClassCastException instead of
		// being converted, and null throws NullPointerException when unboxed.
		return new DoubleAttributeValue((Double) val);
	}

	public Double getValue(final Inspectable target) {
		try {
			// Asks without a formatter; a target that lacks this attribute becomes an unchecked
			// RuntimeException, so callers should only ask targets known to support it.
			return (Double) target.getAttribute(this, null);
		} catch (final UnsupportedAttributeException e) {
			throw new RuntimeException("Internal Error 56");
		}
	}

	/**
	 * Does nothing for a double range.
	 * 
	 * @param dispatcher
	 * @param value
	 * @param target
	 * @return always false
	 * @throws IllegalValueException
	 */
	public boolean doMagic(final Dispatcher dispatcher, final AttributeValue value, final Inspectable target)
	        throws IllegalValueException {
		return false;
	}

	public String explain() {
		return "DoubleRange[" + min + "," + max + "]";
	}

	public boolean actAsIntRange() {
		return false; // i.e., default is to use slider-range
	}
}
