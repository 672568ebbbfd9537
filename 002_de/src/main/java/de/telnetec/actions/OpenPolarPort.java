/*
 * Variant of OpenPort for EuclideanPort and SphericalPort that switches the new port to polar mode
 * and adds .polar to the action key.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class OpenPolarPort extends OpenPort {

    private static final String[] LEGAL_PARAMETERS=
            new String[]{"EuclideanPort", "SphericalPort"};
    public static String[] legalParameters() {
        return LEGAL_PARAMETERS;
    }
    
    /**
     * Overrides the empty hook that OpenPort.doIt calls right after creating the port.
     */
    void setPolar(ViewPort newport) {
        newport.setPolar(true);
    }

    @Override
    public String getKey() {
        // For the argument EuclideanPort, this gives
        // openPort.de.telnetec.ports.EuclideanPort.polar.
        return "openPort."+portType.getName()+".polar";
    }
}
