/*
 * Opens a new port window whose class is named by the action's value. setValue resolves the name
 * in the ports package. perform creates an instance, lets subclasses configure it, passes it to
 * the window manager with the caller's graphics configuration, and initializes it last.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;

import org.apache.log4j.Logger;

/**
 * 
 * Action to open different ports (Euclidean, Hyperbolic, Spherical, Text, ...)
 *
 */
@Application
public class OpenPort extends Action {
	/**
	 * Each name is resolved as a class in the de.telnetec.ports package.
	 */
	private static final String[] PORTS = { "EuclideanPort", "HyperbolicPort", "SphericalPort", "TextPort" };
	private static final Logger LOG = org.apache.log4j.Logger.getLogger(OpenPort.class);
	private String portName;
	Class portClass;

	@de.telnetec.proguard.Load
	public static String[] legalParameters() {
		return PORTS;
	}

	@Override
	public Class getValueType() {
		return String.class;
	}

	@Override
	public void setValue(final Object name) {
		try {
			// If the class is not found, the error is logged and portClass keeps its old value,
			// null on a new action. perform then fails at newInstance, logs it and returns.
			this.portClass = Class.forName("de.telnetec.ports." + name);
			this.portName = (String) name;
		} catch (final ClassNotFoundException ce) {
			LOG.error("error in string:" + name, ce);
		}
	}

	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {
		ActionContext newPort = null;
		try {
			newPort = (ActionContext) this.portClass.newInstance();
		} catch (final Exception cx) {
			LOG.debug("Cannot find " + this.portClass);
			return;
		}

		ActionContext theContext = newPort;

		// configure runs before openPort so flags such as polar are set when the window opens;
		// initialize comes after.
		configure(newPort);

		de.telnetec.Application.getWindowManager().openPort(theContext, owner, 
									c.getGraphicsConfiguration());

		newPort.initialize();
	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	void configure(final ActionContext c) {
	}

	@Override
	public String describe() {
		return "openPort." + this.portClass.getName();
	}

	@Override
	public String describeInstance() {
		return getClass().getName() + "(" + this.portName + ")";
	}
}
