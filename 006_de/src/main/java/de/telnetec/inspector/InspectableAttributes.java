/*
 * Looks up an Inspectable's attributes by name, using AttributeNames.nameOf on each property id,
 * and reads or writes the first match. Every write passes one shared StringAttributeValue holder,
 * so the Inspectable parses the text itself. Failures are only logged.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.StringPGPair;

import java.util.Vector;

import org.apache.log4j.Logger;

public final class InspectableAttributes {

	private static final Logger LOG = Logger.getLogger("de.telnetec.inspector.Inspectable");

	// reused holder for the values being loaded
	private static StringAttributeValue loader = new StringAttributeValue();

	/**
	 * Stops at the first attribute whose name equals prop.text; if none matches, only a debug
	 * message is logged.
	 */
	public static void loadAttribute(Inspectable inspectable, StringPGPair prop, StringPGPair value) {
		Vector<Property> attributes = inspectable.getAttributes();
		for (Property attr : attributes) {
			if (prop.text.equals(AttributeNames.nameOf(attr.getId()))) {
				loader.setValue(value.text);
				// Both exception kinds are logged and the search still ends, so a bad value never
				// falls through to a later attribute.
				try {
					if (LOG.isDebugEnabled()) LOG.debug("loading att. inspectable = " + inspectable + "; attribute = " + attr + "; val = " + value);
					inspectable.setValue(attr, loader);
				} catch (InspectorException e) {
					LOG.error("while loading: " + value + " is illegal value for " + prop, e);
				} catch (PropertyException e) {
					LOG.error("while loading: " + prop + " is not supported", e);
				}
				return;
			}
		}
		LOG.debug("could not find attribute " + prop);
	}

	/**
	 * Returns true once a name matches, even if setting the value failed; false only when no
	 * attribute has that name.
	 */
	public static boolean loadAttributeByName(Inspectable inspectable, String prop, String value) {
		Vector<Property> attributes = inspectable.getAttributes();
		for (Property attr : attributes) {
			if (prop.equals(AttributeNames.nameOf(attr.getId()))) {
				loader.setValue(value);
				try {
					if (LOG.isDebugEnabled()) LOG.debug("loading att. inspectable = " + inspectable + "; attribute = " + attr + "; val = " + value);
					inspectable.setValue(attr, loader);
				} catch (InspectorException e) {
					LOG.error("while loading: " + value + " is illegal value for " + prop, e);
				} catch (PropertyException e) {
					LOG.error("while loading: " + prop + " is not supported", e);
				}
				return true;
			}
		}
		LOG.debug("could not find attribute " + prop);
		return false;
	}

	/**
	 * Reads with GeometryContext.DEFAULT; a PropertyException is logged and the scan goes on to
	 * later attributes, so null means no readable match or a null value.
	 */
	public static Object getAttributeValue(Inspectable inspectable, String prop) {
		Vector<Property> attributes = inspectable.getAttributes();
		for (Property attr : attributes) {
			if (prop.equals(AttributeNames.nameOf(attr.getId()))) {
				try {
					Object value = inspectable.getValue(attr, GeometryContext.DEFAULT);
					if (LOG.isDebugEnabled()) LOG.debug("returning att. inspectable = " + inspectable + "; attribute = " + attr + "; val = " + value);
					return value;
				} catch (PropertyException e) {
					LOG.error("while loading: " + prop + " is not supported", e);
				}
			}
		}
		LOG.debug("could not find attribute " + prop);
		return null;
	}

}
