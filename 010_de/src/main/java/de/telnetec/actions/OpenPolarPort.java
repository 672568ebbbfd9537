/*
 * Opens a Euclidean or spherical port in polar form. It reuses OpenPort's creation steps, sets the
 * polar flag in configure before the window opens, and adds ".polar" to the description.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;

/**
 * 
 * Action to open different polar ports (Euclidean, Spherical)
 *
 */
@Application
public class OpenPolarPort extends OpenPort {
	private static final String[] POLAR_PORTS = { "EuclideanPort", "SphericalPort" };

	@de.telnetec.proguard.Load
	public static String[] legalParameters() {
		return POLAR_PORTS;
	}

	@Override
	void configure(ActionContext c) {
		c.setPolar(true);
	}

	@Override
	public String describe() {
		return "openPort." + this.portClass.getName() + ".polar";
	}
}
