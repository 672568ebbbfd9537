/*
 * Element that is either floating at a normalized position or docked to another element with a
 * mode, ratio and offset. The setFloating and setDocking loaders set the mode, pick the matching
 * shared DockPort, and update. writeScript emits the matching call back, so saved scripts restore
 * the same state. setPort releases the element from the previous port before switching, and
 * dispose clears the port.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Offset;
import de.telnetec.math.Vec;
import de.telnetec.ports.DockPort;
import de.telnetec.ports.EdgePort;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.FloatPort;
import de.telnetec.ports.Port;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;

@Application
public abstract class AbstractDockablePG extends GeometryElement {

	/**
	 * Starts at -1, matching no mode; writeScript then emits a setDocking call, since only 0
	 * counts as floating.
	 */
	private int dockMode = -1;

	public static final int DOCKING_MODE_1 = 1;
	public static final int FLOATING_MODE = 0;
	public static final int DOCKING_MODE_2 = 2;
	public static final int DOCKING_MODE_3 = 3;
	public static final int DOCKING_MODE_4 = 4;
	public static final int DOCKING_MODE_5 = 5;
	private DockPort port;
	public AbstractDockablePG(Port port) {
		super(port);
	}

	private PGElement dockedElement = null;

	public Offset dockOffset = new Offset();

	public Vec floatingPosition = new Vec(0.0, 0.0, 0.0);
	public void setDockTarget(DockTarget dockTarget) {
		this.dockTarget = dockTarget;
	}
	public DockTarget getDockTarget() {
		return dockTarget;
	}

	private DockTarget dockTarget;

	public double dockRatio = 0.5;
	@Override
	public boolean isMovable() {
		return !EditorState.isLocked();
	}
	public void setFloatingPosition(Vec pos) {
		// Stored normalized, so scaled copies of one vector give the same floating position.
		floatingPosition.assign(pos).normalize();
	}
	public void writeScript(PrintWriter w) {
		if (getDockMode() != FLOATING_MODE) {
			w.println(this+".setDocking("+getDockMode()+","+
					dockRatio+","+dockOffset.getX() +","+dockOffset.getY()+","+
					dockedElement +");");
		} else {
			w.println(this+".setFloating("+floatingPosition+");");
		}
	}
	@Load
	public void setFloating(Vec pos) {
		setFloatingPosition(pos);
		setDockMode(FLOATING_MODE);
		updateAll();
		setPort(FloatPort.getInstance());
	}
	@Load
	public void setDocking(Complex strategy,
			Complex ratio, Complex xOffset, 
			Complex yOffset,
			StringPGPair dockedElementName) {
		// The real part is truncated to a mode, for example 2.9 becomes 2.
		setDockMode((int)strategy.re);
		switch (getDockMode()) {
		case FLOATING_MODE:
			setPort(FloatPort.getInstance());
			break;
		case DOCKING_MODE_1:
			setPort(ElementPort.getInstance());
			break;
		case DOCKING_MODE_2:
		case DOCKING_MODE_3:
		case DOCKING_MODE_4:
		case DOCKING_MODE_5:
			setPort(EdgePort.getInstance());
			break;
		// An unknown mode keeps its value but gets the floating port.
		default:
			System.err.println("Cannot set Strategy "+getDockMode());
			setPort(FloatPort.getInstance());
		}
		dockRatio = ratio.re; 
		dockOffset.set(xOffset.re,yOffset.re);
		dockedElement = dockedElementName.element; 
		registerDockedElement(dockedElement);
		updateAll();
	}
	public int getDockMode() {
		return dockMode;
	}
	public void setDockMode(int dm) {
		this.dockMode = dm;
	}
	/**
	 * The old port is released before replacement, so an element is held by one port at a time;
	 * null just releases.
	 */
	public void setPort(DockPort p) {
		if (port != null)
			port.release(this);
		port = p;
	}
	public DockPort getPort() {
		return port;
	}
	public int getDockSize() {
		return 50;
	}
	@Override
	public void dispose() {
		super.dispose();
		setPort((DockPort)null);
	}
	public PGElement getDockedElement() {
		return dockedElement;
	}
	public void setDockedElement(PGElement docked) {
		dockedElement = docked;
		registerDockedElement(dockedElement);
	}

}
