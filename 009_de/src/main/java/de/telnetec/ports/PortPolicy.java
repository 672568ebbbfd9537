/*
 * Shared policy that permits every port and every element.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class PortPolicy {
    public static PortPolicy instance = new PortPolicy();
    
    public boolean allowsPort(ElementPort3 port) {
        return true;
    }
    
    public boolean allowsElement(PGElement element) {
        return true;
    }
}
