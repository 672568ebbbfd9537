package de.telnetec.inspector;

import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * Interface for objects that can be inspected by the Inspector.
 */
public interface Inspectable {
	/**
	 * Shared empty array for implementations that have no children.
	 */
	Inspectable[] NO_INSPECTABLES = new Inspectable[0];

	/**
	 * One shared empty vector for all implementations, so callers must never add to it.
	 */
	Vector<Property> NO_ATTRIBUTES = new Vector<Property>(0);

	/**
	 * @return the list of attributes
	 */
	Vector<Property> getAttributes();

	@Load
	void setAttribute(StringPGPair prop, StringPGPair value);

	/**
	 * concrete put operation
	 */
	void setValue(Property attribute, AttributeValue newValue)
			throws PropertyException;

	/**
	 * concrete get operation
	 */
	Object getValue(Property attribute, GeometryContext context) throws PropertyException;

	/**
	 * @return the list of subelements that themselves are Inspectable
	 */
	Inspectable[] getChildren();

	void removeListener2(GeometryListener l);

	void addListener2(GeometryListener l);

	void setAttributeValue(String key, String value);
}
