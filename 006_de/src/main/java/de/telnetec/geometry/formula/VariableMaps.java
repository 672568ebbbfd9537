/*
 * Contract for objects that hand out their variable and function tables as raw HashMaps.
 */
package de.telnetec.geometry.formula;

import java.util.HashMap;

public interface VariableMaps {
    public HashMap getVariableMap();

    public HashMap getFunctionMap();
}
