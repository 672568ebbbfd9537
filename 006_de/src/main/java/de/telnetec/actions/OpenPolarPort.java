/*
 * Variant of OpenPort that turns on polar mode with setPolar2 before the new port opens. Only
 * Euclidean and spherical ports are legal, and ".polar" is added to the class name.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * opens a new polar port in Dispatcher.
 */
@Application
public class OpenPolarPort extends OpenPort {

    static final private String[] portNames2 = {"EuclideanPort",
        "SphericalPort"};

    public OpenPolarPort() {

    }

    @de.telnetec.proguard.Load
    public static String[] legalParameters() {
        return portNames2;
    }

    @Override
    final void prepare(ViewPort vp) {
        // OpenPort.perform calls this after creating the instance and before opening its window.
        vp.setPolar2(true);
    }

    @Override
    public final String getClassName() {
        return "openPort." + portClass.getName() + ".polar";
    }

}
