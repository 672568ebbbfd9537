/*
 * Holds an x and a y zoom level with derived scale factors, each scale being 2 to the power of
 * level minus one, and exposes both levels as inspector attributes. evaluate reads a level by
 * attribute id, and visit writes one and recomputes its scale, as setXLevel and setYLevel also do.
 * The Job methods are empty, and setAttribute and setProperty throw UnsupportedOperationException,
 * so levels change only through visit or the setters.
 */
package de.telnetec.kernel;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.GeometryListenerList;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValueException;
import de.telnetec.inspector.IntRangeProperty;
import de.telnetec.inspector.PropertyValue;

import java.util.Vector;

public class ScaleSettings extends Job
    implements AttributeNode {

	public int xLevel = 2;

	/**
	 * Field initializers run in order, so this reads xLevel already set to 2 and yields 2.0;
	 * placed above xLevel, it would see 0 and give 0.5.
	 */
	public double xScale = Math.pow(2, xLevel-1);

	public int yLevel = 1;

	/**
	 * yLevel 1 gives 2^0 = 1.0.
	 */
	public double yScale = Math.pow(2, yLevel-1);

	public static final Attribute xLevelAttribute = new IntRangeProperty(
	                                                                              4, 0,
	                                                                              0, 56, 1, 9);

	public static final Attribute yLevelAttribute = new IntRangeProperty(
	                                                                              4, 0,
	                                                                              1, 57, 1, 9);

	/**
	 * Shared by all instances; the static block fills it once with the two level attributes, and
	 * getChildren returns this same Vector.
	 */
	protected static Vector attributes = new Vector();

	static {
		attributes.add(xLevelAttribute);
		attributes.add(yLevelAttribute);
	}

	private GeometryListenerList listeners = new GeometryListenerList();

	public void removeItem(ElementChangeListener p) {
		listeners.removeListener(p);
	}

	public void addItem(ElementChangeListener p) {
		listeners.addListener(p);
	}

	public void setAttribute(StringPGPair attr, StringPGPair value) {
		throw new UnsupportedOperationException();
	}

	public void setProperty(String name, String value) {
		throw new UnsupportedOperationException();
	}

	public Vector getChildren() {
		return attributes;
	}

	public Object evaluate(Attribute attr, GeometryContext context)
	    throws AttributeException {
		// Id 0x38 maps to xLevel and 0x39 to yLevel; any other id falls through to
		// AttributeException.
		switch (attr.getId())
			{
				case 0x38:
					return new Integer(xLevel);
				case 0x39:
					return new Integer(yLevel);
			}
		throw new AttributeException(this, attr, null);
	}

	public void visit(Attribute attr, PropertyValue v)
	    throws AttributeValueException, AttributeException {
		switch (attr.getId())
			{
				case 0x38:
					xLevel = v.getIntValue();
					System.err.println(xLevel);
					// Level and scale must change together; level 4 gives 2^3 = 8.0, and level 0
					// gives 0.5.
					xScale = Math.pow(2, xLevel-1);
					break;
				case 0x39:
					yLevel = v.getIntValue();
					yScale = Math.pow(2, yLevel-1);
					break;
				default:
					throw new AttributeException(this, attr, v);
			}
	}

	public void execute() {}

	public void recycle() {}

	public void setXLevel(int level) {
		xLevel = level;
		xScale = Math.pow(2, xLevel-1);
	}

	public void setYLevel(int level) {
		yLevel = level;
		yScale = Math.pow(2, yLevel-1);
	}

	/**
	 * One empty array is shared by every instance, since getChildArray always reports no children.
	 */
	private static final AttributeNode[] noChildren = new AttributeNode[0];

	public AttributeNode[] getChildArray() {
		return noChildren;
	}
}
