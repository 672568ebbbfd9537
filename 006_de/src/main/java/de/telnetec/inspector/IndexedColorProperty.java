/*
 * Defines an integer-valued property: visitors handle it as a choice, newValue wraps an Integer in
 * an IntValue, and formatValue renders the value as text.
 */
package de.telnetec.inspector;

/**
 * Property holding an indexed color.
 */
public final class IndexedColorProperty extends Property {

	public IndexedColorProperty(int id, int r, int ir, int g) {
		super(12, r, ir, g);
	}

	public IndexedColorProperty(int id, int r, int ir, int g, boolean flag) {
		super(1, r, ir, g, true);
	}

	@Override
	public final void applyTo(AttributeVisitor s, String inset) {
		s.visitChoice(this);
	}

	@Override
	public final String formatValue(AttributeValue av) {
		// Errors reading the value show as "<error>" instead of propagating.
		try {
			return av.getValue() +"";
		} catch (InspectorException e) {
			return "<error>";
		}
	}
	
	@Override
	public final AttributeValue newValue(Object o) {
		return new IntValue(((Integer) o).intValue());
	}

	@Override
	public final String getTypeName() {
		return "IndexedColor";
	}

}
