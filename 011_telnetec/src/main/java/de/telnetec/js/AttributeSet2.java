/*
 * Keeps attributes by name; adding one with a name already present replaces the old one. toMap
 * collects each attribute's mapped default under its output name.
 */
package de.telnetec.js;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

abstract class AttributeSet2 {
	
	private Map<String, Attribute> attributes = new HashMap<>();
	
	protected Attribute createAttribute(String name, Object defaultValue) {
		return addAttribute(new Attribute(name, defaultValue));
	}
	
	protected Attribute addAttribute(Attribute attr) {
		attributes.put(attr.name, attr);
		return attr;
	}
	
	public Attribute getAttribute(String name) {
		return attributes.get(name);
	}
	
	protected AttributeSet2() {
		
	}
	
	public Map<String, Object> toMap() {
		// A TreeMap keeps the keys sorted, whatever order the hash map iterates in.
		TreeMap<String, Object> jsonMap = new TreeMap<>();
		for (Attribute attr : attributes.values()) {
			attr.putInto(jsonMap);
		}
		return jsonMap;
	}
	
}
