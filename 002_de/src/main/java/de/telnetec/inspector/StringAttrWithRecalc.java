package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

public class StringAttrWithRecalc extends StringAttr {
	public StringAttrWithRecalc(
		int inspector,
		int group,
		int position,
		int id) {
		super(inspector, group, position, id);

	}

	/**
	 * Sets the value, then recalculates the whole construction and repaints. Recalculation runs
	 * even when setting fails. Returns true, so Tab does not set the value a second time.
	 */
	public boolean doMagic(Dispatcher d, AttributeValue v, Inspectable target)
		throws IllegalValueException {
		
		try {
			target.setAttribute(this, v);
		} catch (IllegalValueException iv) {
		} catch (UnsupportedAttributeException e) {
		}
		
		d.construction.recalcAll();
		d.repaint();

		return true;
		
	}
    public void acceptVisitor(InspectorVisitor visitor, String hint) {
        visitor.visitLongString(this);
    }

}
