/*
 * Describes how one attribute is exported: its default, an optional value map, a linear scale and
 * offset, and an optional condition. The setters return this so the settings can be chained.
 * evaluate reads a raw value from a ConstructionElement, valueIfNonDefault drops values equal to
 * the default and passes the rest to mapValue, and putInto writes the mapped default under the
 * output name.
 */
package de.telnetec.js;

import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.ConstructionElement;

import java.util.HashMap;
import java.util.Map;

class Attribute {
	
	final String name;
	String outputName;
	String inputName;
	Object defaultValue;
	Map<Object, Object> valueMap;
	boolean warnOnMissing = false;
	double scale = 1, offset = 0;
	de.telnetec.inspector.Attribute condition;
	Object conditionValue;
	
	Attribute(String name, Object defaultValue) {
		this.name = name;
		this.inputName = name;
		this.defaultValue = defaultValue;
	}
	
	Attribute setInputName(String name) {
		inputName = name;
		return this;
	}
	
	Attribute setOutputName(String name) {
		outputName = name;
		return this;
	}
	
	Attribute copyInputToOutput() {
		outputName = inputName;
		return this;
	}
	
	Attribute putMapping(Object key, Object value) {
		if (valueMap == null) {
			valueMap = new HashMap<>();
		}
		valueMap.put(key, value);
		return this;
	}
	
	Attribute enableWarnings() {
		warnOnMissing = true;
		return this;
	}
	
	Attribute scale(double scale) {
		// The existing offset is scaled too, so offset(2).scale(3) gives offset 6 and scale 3, and
		// a value of 1 maps to 3*1+6 = 9, which is (1+2)*3.
		this.scale *= scale;
		this.offset *= scale;
		return this;
	}
	
	Attribute offset(double offset) {
		this.offset += offset;
		return this;
	}
	
	Attribute setCondition(de.telnetec.inspector.Attribute cond, Object value) {
		this.condition = cond;
		this.conditionValue = value;
		return this;
	}
	
	Object evaluate(ConstructionElement element, de.telnetec.inspector.Attribute attr) {
		try {
			if (condition != null) {
				Object condValue = element.getAttributeValue(condition);
				// The attribute is suppressed when the condition attribute has no value or holds
				// conditionValue.
				if (condValue == null || condValue.equals(conditionValue)) {
					return null;
				}
			}
			return element.getAttributeValue(attr);
		} catch (AttributeException e) {
			// On failure the trace is printed and the method falls through to return null.
			e.printStackTrace();
		}
		return null;
	}
	
	Object valueIfNonDefault(Object value) {
		if (value == null) {
			return null;
		}
		// A type mismatch only warns; since equals across classes is false, an Integer 1 against a
		// Double default 1.0 is not treated as the default.
		if (defaultValue != null && !value.getClass().equals(defaultValue.getClass())) {
			System.err.println("Attribute " + name + " has default value of type " + defaultValue.getClass().getName() + " but actual value of type " + value.getClass().getName());
		}
		if (value.equals(defaultValue)) {
			return null;
		}
		return mapValue(value);
	}
	
	Object mapValue(Object value) {
		if (valueMap != null) {
			Object mapped = valueMap.get(value);
			// A map hit wins over scaling; a missing key falls through to scale and offset.
			if (mapped != null) {
				return mapped;
			}
			if (warnOnMissing) {
				System.err.println("Value " + value + " of attribute " + name + " not contained in map");
			}
		}
		if ((scale != 1 || offset != 0) && (value instanceof Number)) {
			// The result is always a Double, so with scale 2 and offset 1 an Integer 3 becomes
			// 7.0.
			return scale * ((Number)value).doubleValue() + offset;
		}
		return value;
	}
	
	void putInto(Map<? super String, Object> map) {
		if (outputName != null) {
			// Only attributes with an output name are written, and the default goes through the
			// same mapping as real values.
			map.put(outputName, mapValue(defaultValue));
		}
	}
	
}
