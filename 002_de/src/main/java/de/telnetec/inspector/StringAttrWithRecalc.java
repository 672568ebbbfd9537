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
	 * even when setting fails. An illegal value is passed on to the caller after recalculation.
	 * Otherwise returns true, so Tab does not set the value a second time.
	 */
	public boolean doMagic(Dispatcher d, AttributeValue v, Inspectable target)
		throws IllegalValueException {
		
		try {
			target.setAttribute(this, v);
		} catch (IllegalValueException iv) {
			d.construction.recalcAll();
			d.repaint();
			throw iv;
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
