/*
 * An element with two flags, highlighting and label display, that the inspector can edit under ids
 * 246 and 247. getChildren lists them after the default attributes, visit writes them, and
 * evaluate reads them back as boxed booleans. Any other id goes to PGElement. The element never
 * serves as a parent and is never compatible with another element.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValueException;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortFactory;

import java.util.Vector;

public class FlaggedElement extends PGElement {
	public Vec startVec, endVec, offsetVec;

	public Complex scale;
	boolean highlighted = false;
	boolean showLabel = true;

	public static final Attribute highlightAttr = new de.telnetec.inspector.IntProperty(
			0, 6, 1, 246);

	public static final Attribute showLabelAttr = new de.telnetec.inspector.IntProperty(
			0, 6, 2, 247);

	public boolean isShowLabel() {
		return showLabel;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * Built on the first call and then returned as the same Vector, so later changes to
	 * defaultAttributes are not picked up, and a caller that adds to the list changes this
	 * element's list.
	 */
	public Vector getChildren() {
		if (attributes == null) {
			attributes = new Vector();
			attributes.addAll(defaultAttributes);
			attributes.add(highlightAttr);
			attributes.add(showLabelAttr);
		}
		return attributes;
	}

	private Vector attributes;

	@Override
	public void visit(Attribute a, PropertyValue value)
			throws AttributeValueException, AttributeException {
		// The label is refreshed before any value is applied, including values passed on to the
		// superclass.
		algorithm.refreshLabel();
		switch (a.getId()) {
		case 246:
			setHighlighted(value.asBoolean());
			break;
		case 247:
			setShowLabel(value.asBoolean());
			break;
		default:
			super.visit(a, value);
		}
	}

	@Override
	public Object evaluate(Attribute a, LabelFormatter x)
			throws AttributeException {
		switch (a.getId()) {
		case 246:
			return PGElement.boxBoolean(isHighlighted());

		case 247:
			return PGElement.boxBoolean(isShowLabel());

		default:
			return super.evaluate(a, x);
		}
	}

	@Override
	public boolean canUseAsParent(PGElement x) {
		return false;
	}

	@Override
	public boolean isCompatibleWith(PGElement x) {
		return false;
	}

	public ElementPort accept(PortFactory f) {
		return f.createPort(this);
	}
}
