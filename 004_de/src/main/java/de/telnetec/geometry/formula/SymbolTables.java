package de.telnetec.geometry.formula;

import java.util.HashMap;

/**
 * Access to the variable and function tables.
 */
public interface SymbolTables {
	/**
	 * Raw maps; the interface fixes no key or value types.
	 */
	public HashMap getVariables();
	public HashMap getFunctions();
}
