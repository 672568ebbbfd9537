/*
 * Defines what the inspector needs from an object: its attributes, setters and a getter for their
 * values, its children, and change listeners. Helper adds lookups by printable name: it scans
 * getInspectableAttributes in order, compares each attribute's id rendered by
 * ATT.Helper.attToString with the requested name, and on a match hands a string value to
 * setAttribute or reads the value through getAttribute with the shared CindyFormatter. Failures
 * are logged rather than thrown, so callers see only a boolean or a null result.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 *
 * Inspectables are objects whose attributes
 * can be inspected by the Inspector.
 *
 */

public interface Inspectable
{
	/**
	 * Shared empty results for implementations that have no children or no attributes.
	 */
	public static final Inspectable[] NO_INSPECTABLE_CHILDREN=new Inspectable[0];
	public static final Vector<Attribute> NO_INSPECTABLE_ATTRIBUTES =new Vector<Attribute>(0);

	public Vector<Attribute> getInspectableAttributes();
	public void setAttribute(StringPGPair name, StringPGPair val);
	public void setAttribute(Attribute a, AttributeValue val)
		throws IllegalValueException, UnsupportedAttributeException;
    public void setAttribute(String name, String value);
	
	public Object getAttribute(Attribute a, CindyFormatter formatter)
		throws UnsupportedAttributeException;
	
	public Inspectable[] getInspectableChildren();
	public void addAttributeChangeListener(AttributeChangeListener al);
	public void removeAttributeChangeListener(AttributeChangeListener al);
	
	/**
	 * convenience methods
	 */
	public static class Helper {

		private static final Logger cat = Logger.getLogger(Inspectable.class);
        public static final Vector EMPTY_VECTOR=new Vector(0);
		
		/**
		 * One adapter instance is reused by every setter call in this class; its string is
		 * overwritten just before each setAttribute call.
		 */
		private static StringAVAdapter stringAV = new StringAVAdapter();
		
		/**
		 * Sets the attribute of the inspectable whose printable
		 * name equals name to the string value val.
		 */
		public static void setAttribute(
			Inspectable inspectable, 
			StringPGPair name, 
			StringPGPair val)
		{
			Vector attributes = inspectable.getInspectableAttributes();
			for (int i = 0; i < attributes.size(); i++) {
				Attribute attribute = (Attribute)attributes.get(i);
				// Only the first attribute whose name matches is set; the method returns after it
				// even if setting failed.
				if (name.s.equals(ATT.Helper.attToString(attribute.getId()))) {
					stringAV.setString(val.s);
					try {
						if (cat.isDebugEnabled())
							cat.debug("loading att. inspectable = " + inspectable + "; attribute = " + attribute + "; val = " + val);
						inspectable.setAttribute(attribute, stringAV);
					} catch (IllegalValueException e) {
						cat.error("while loading: " + val + " is illegal value for " + name, e);
					} catch (UnsupportedAttributeException e) {
						cat.error("while loading: " + name + " is not supported", e);
					}
					return;
				}
			}
			cat.debug("could not find attribute " + name);
		}

		public static boolean setAttribute(Inspectable inspectable, String name, String value)
		{
			Vector attributes = inspectable.getInspectableAttributes();
			for (int i = 0; i < attributes.size(); i++) {
				Attribute attribute = (Attribute)attributes.get(i);
				if (name.equals(ATT.Helper.attToString(attribute.getId()))) {
					stringAV.setString(value);
					try {
						if (cat.isDebugEnabled())
							cat.debug("loading att. inspectable = " + inspectable + "; attribute = " + attribute + "; val = " + value);
						inspectable.setAttribute(attribute, stringAV);
					} catch (IllegalValueException e) {
						cat.error("while loading: " + value + " is illegal value for " + name, e);
					} catch (UnsupportedAttributeException e) {
						cat.error("while loading: " + name + " is not supported", e);
					}
					// True means a matching attribute was found, not that the value was accepted;
					// illegal or unsupported values are logged and still return true.
					return true;
				}
			}
			cat.debug("could not find attribute " + name);
			return false;
		}

		/**
		 * If a matching attribute is unsupported, the error is logged and the scan continues, so a
		 * later attribute with the same name can still answer; otherwise the method falls through
		 * to return null.
		 */
		public static Object getAttribute(
			Inspectable inspectable, 
			String name)
		{
			Vector attributes = inspectable.getInspectableAttributes();
			for (int i = 0; i < attributes.size(); i++) {
				Attribute attribute = (Attribute)attributes.get(i);
				if (name.equals(ATT.Helper.attToString(attribute.getId()))) {
					try {
						Object ret = inspectable.getAttribute(attribute, CindyFormatter.formatter);
						if (cat.isDebugEnabled())
							cat.debug("returning att. inspectable = " + inspectable + "; attribute = " + attribute + "; val = " + ret);
						return ret;
						
					} catch (UnsupportedAttributeException e) {
						cat.error("while loading: " + name + " is not supported", e);
					}
				}
			}
			cat.debug("could not find attribute " + name);
			return null;
		}
	}		
}
