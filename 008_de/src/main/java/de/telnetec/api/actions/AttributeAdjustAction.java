/*
 * Mouse mode that adds a fixed step to a numeric user attribute of the clicked element; subclasses
 * name the attribute and choose whether values are integers. A release picks the elements at the
 * cursor. When exactly one is hit, it is adjusted if it carries the attribute; otherwise the
 * element named by its "dep" attribute is adjusted. The step defaults to 1.0 and can be replaced
 * through setParameter.
 */
package de.telnetec.api.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.View;

import java.awt.event.MouseEvent;

public abstract class AttributeAdjustAction extends Mode {

	/**
	 * Amount added on each adjustment; setParameter truncates it toward zero when the attribute is
	 * integer valued.
	 */
	protected double step;
	
	public AttributeAdjustAction() {
		step = 1.0d;
	}
	
	/* (non-Javadoc)
	 * @see de.telnetec.modes.Mode#mouseReleased(java.awt.event.MouseEvent, de.telnetec.math.Vec, de.telnetec.ports.View)
	 */
	@Override
	public void mouseReleased(MouseEvent btn, Vec coord, View viewport) {
		viewport.pickElementsAt(dispatcher.eventHandler, btn.getX(), btn.getY());
		
		if (dispatcher.eventHandler.elementCount() == 1) {
			// get the set
			PGElement set = dispatcher.eventHandler.getElement(0);
			System.out.println("set = " + set);
			if (hasAttribute(set, attributeName())) {
				adjustAttribute(set, viewport);
			} else {
				// get the parent of the set
				String depName = dispatcher.eventHandler.getElement(0)
				        .getUserAttribute("dep");
				// With no "dep" attribute nothing is adjusted, but the redraw and finish below
				// still run.
				if (depName != null)
					adjustAttribute(dispatcher.construction
							.findElement(depName), viewport);
			}
		}
		dispatcher.renderLayer(3);
		if (dispatcher.getGraphAlgorithm() != null)
			dispatcher.getGraphAlgorithm().finish();
		dispatcher.renderLayer(3);
	}
	
	private boolean hasAttribute(PGElement set, String attribute) {
		System.out.println("attr = " + attribute);
		System.out.println("set.getUserAttribute(attr) = " + set.getUserAttribute(attribute));
		return set.getUserAttribute(attribute) != null;
	}

	private void adjustAttribute(PGElement set, View viewport) {
		String valstr = set.getUserAttribute(attributeName());
		Double val = null;
		// A missing value falls back to the graph algorithm's default. For a default of "2" and a
		// step of 1.0, the stored value becomes "3.0", or "3" when integer valued.
		if (valstr == null) {
			valstr = dispatcher.getGraphAlgorithm()
			        .defaultAttributeValue(attributeName());
			double d = Double.parseDouble(valstr);
			d += step;
			val = Double.valueOf(d);
		} else {
			val = Double.valueOf(Double.parseDouble(valstr) + step);
		}
		set.setUserAttribute(attributeName(), isIntegerValued() ? ""
				+ val.intValue() : val.toString());
	}
	
	/**
	 * Returns whether this action operates on an integer valued attribute
	 * @return
	 */
	protected boolean isIntegerValued() {
	    return false;
	}
	
	/**
	 * Returns the name of the attribute to which this action applies
	 * @return the name of the attribute to which this action applies
	 */
	protected abstract String attributeName();
	
	/* (non-Javadoc)
	 * @see de.telnetec.modes.Mode#getParameterType()
	 */
	@Override
	public Class getParameterType() {
		return String.class;
	}
	
	@Override
	public void setParameter(Object arg) {
		step = Double.parseDouble((String) arg);
		if (isIntegerValued()) {
		    // A parameter of "2.7" thus gives a step of 2.0.
		    step = (int)step;
		}
	}
	
	@Override
	public String getIdentifier() {
		return getClass().getName() + "(" + step + ")";
	}
	
	@Override
	public String getDescription() {
		return getClass().getName() + "(" + step + ")";
	}
	
}
