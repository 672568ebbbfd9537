/*
 * Operation that sets one option key to a value on every Extension in a list. Its inverse reads
 * each extension's current value and groups the extensions that share a value, returning one
 * operation or a composite.
 */
package de.telnetec.geometry;

import app.export.CompositeOperation;
import app.export.Extension;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PropertyException;

import java.util.ArrayList;
import java.util.HashMap;

public final class SetAttributeOperation extends Operation {

    private Object newValue;
    private ArrayList attributes;
    private OptionKey property;

    public SetAttributeOperation(ArrayList attributes, Object newValue,
                                 OptionKey property)
    {
        this.attributes = attributes;
        this.newValue = newValue;
        this.property = property;
    }

    @Override
    public final boolean execute() {
        try {
            for (int i=0; i<attributes.size(); i++) {
                Extension a = (Extension)attributes.get(i);
                // newValue is converted once per extension. An exception stops the loop, leaving
                // earlier extensions already changed, and execute then returns false.
                a.option(property, property.convert(newValue));
            }
	    return true;

        } catch (PropertyException e) {
            log.error("programming error 791", e);
        } catch (OptionException e) {
            log.error("programming error 792", e);
        }

	return false;
    }

    @Override
    public final Operation inverse() {
	// group the attributes by their current value, one operation per value
	HashMap m = new HashMap();
	for (int i=0; i<attributes.size(); i++) {
	    Extension a = (Extension)attributes.get(i);

	    try {
		// Reads the current value, so inverse must be taken before execute to capture the old
		// values. Extensions whose read fails are logged and left out.
		Object val = a.option(property, GeometryFormatter.defaultValue);
		ArrayList attrs = (ArrayList)m.get(val);
		if (attrs == null) {
		    attrs = new ArrayList();
		    m.put(val, attrs);
		}
		attrs.add(a);
	    } catch (OptionException e) {
		log.error("programming error 793", e);
	    }
	}


	CompositeOperation composite = new CompositeOperation("Attribute (inner)");
	// Values red, red, blue give two operations in a composite, and all red gives one plain
	// operation. An empty list gives an empty composite.
	boolean single = m.keySet().size() == 1;
	for (java.util.Iterator ii = m.keySet().iterator(); ii.hasNext();) {
	    Object key = ii.next();
	    ArrayList attr = (ArrayList)m.get(key);
	    SetAttributeOperation op = new SetAttributeOperation(attr, key, property);
	    if (single)
		return op;
	    composite.add(op);
	}

	return composite;
    }

    @Override
    public final String toString() {
        return "setting "+attributes + "/" + property + " to " + newValue;
    }

}
