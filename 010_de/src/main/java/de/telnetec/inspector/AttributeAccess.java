/*
 * Looks up an attribute of an AttributeHolder by comparing a key with each attribute's name, in
 * the order getAttributes returns them, and then either writes a string to it or reads its value.
 * Writes go through one shared StringAVAdapter and use only the first attribute whose name
 * matches. Errors while setting are logged and not thrown, so callers learn at most whether a name
 * matched.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.StringPGPair;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AttributeAccess {
    private static final Logger LOG = Logger.getLogger(
            "de.telnetec.inspector.Inspectable");

    public static final Vector EMPTY_LIST = new Vector(0);

    /**
     * One adapter serves every call. Its string is replaced just before each setAttributeValue, so
     * a holder sees the text of the current call only while that call runs.
     */
    private static StringAVAdapter adapter = new StringAVAdapter();

    /**
     * Takes the key and value as StringPGPair and uses only their text fields. It returns silently
     * whether or not an attribute named key.text exists.
     */
    public static void loadAttribute(AttributeHolder inspectable,
            StringPGPair key, StringPGPair val) {
        for (Iterator it = inspectable.getAttributes().iterator();
                it.hasNext();) {
            Attribute att = (Attribute) it.next();
            // key.text is the receiver of equals, so a null key text throws NullPointerException,
            // while a null attribute name simply fails to match.
            if (key.text.equals(att.getName())) {
                adapter.setString(val.text);
                try {
                    if (LOG.isDebugEnabled())
                        LOG.debug("loading att. inspectable = " + inspectable
                            + "; attribute = " + att + "; val = " + val);
                    inspectable.setAttributeValue(att, adapter);
                } catch (IllegalValueException e) {
                    LOG.error("while loading: " + val
                            + " is illegal value for " + key, e);
                } catch (ExecutionException e) {
                    LOG.error("while loading: " + key + " is not supported", e);
                }
                // Returns after the first match even when setting failed, so later attributes with
                // the same name are never tried.
                return;
            }
        }
        LOG.debug("could not find attribute " + key);
    }

    /** sets the content of an attribute and returns whether the attribute was found. */
    public static boolean setAttributeText(AttributeHolder inspectable,
            String key, String val) {
        // Runs the same search as loadAttribute but with plain strings. A true result means a name
        // matched, not that the value was accepted, because errors are only logged.
        for (Iterator it = inspectable.getAttributes().iterator();
                it.hasNext();) {
            Attribute att = (Attribute) it.next();
            if (key.equals(att.getName())) {
                adapter.setString(val);
                try {
                    if (LOG.isDebugEnabled())
                        LOG.debug("loading att. inspectable = " + inspectable
                            + "; attribute = " + att + "; val = " + val);
                    inspectable.setAttributeValue(att, adapter);
                } catch (IllegalValueException e) {
                    LOG.error("while loading: " + val
                            + " is illegal value for " + key, e);
                } catch (ExecutionException e) {
                    LOG.error("while loading: " + key + " is not supported", e);
                }
                return true;
            }
        }
        LOG.debug("could not find attribute " + key);
        return false;
    }

    /** returns the value object of the attribute with the corresponding key */
    public static Object getAttributeValue(AttributeHolder inspectable,
            String key) {
        // Returns the holder's value for the first matching attribute whose read succeeds. If a
        // read throws ExecutionException, the error is logged and the scan goes on. Null comes
        // back when no name matched or every matching read failed, so null also stands for a
        // stored null value.
        for (Iterator it = inspectable.getAttributes().iterator();
                it.hasNext();) {
            Attribute att = (Attribute) it.next();
            if (key.equals(att.getName())) {
                try {
                    Object obj = inspectable.getAttributeValue(att);
                    if (LOG.isDebugEnabled())
                        LOG.debug("returning att. inspectable = " + inspectable
                            + "; attribute = " + att + "; val = " + obj);
                    return obj;
                } catch (ExecutionException e) {
                    LOG.error("while loading: " + key + " is not supported", e);
                }
            }
        }
        LOG.debug("could not find attribute " + key);
        return null;
    }
}
