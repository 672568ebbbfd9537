/*
 * Keeps the docking state of a text-based element: either a floating position, or a dock mode with
 * a ratio, an offset and a parent element, plus a port handler chosen from that mode. save writes
 * the state as a script call, either setFloating or setDocking, and those two methods read it
 * back. Each of them picks the matching handler and then updates currentPort. setStrategy tells
 * the outgoing handler before it replaces it, and onAttach clears the handler after the superclass
 * attach.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.ports.AbstractPortHandler;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DockSnapper;
import de.telnetec.ports.ElementPicker;
import de.telnetec.ports.SelectionTool;

import java.io.PrintWriter;

public abstract class AbstractDockablePG extends TextBasedElement {

	public PGElement dockParent = null;
	public Location dockOffset = new Location();
	public Vec floatingPosition = new Vec();
	public double dockRatio = 0.5;
	/**
	 * Starts at -1, which is neither floating nor a handled dock mode, so save treats a fresh
	 * element as docked.
	 */
	private int dockMode = -1;

	private AbstractPortHandler strategy;

	public boolean isAlgorithmHidden() {
		return !attachedApplets.isShown();
	}

	public void moveFloating(Vec k) {
		floatingPosition.assign(k).normalize();
	};

	/**
	 * save
	 * 
	 * @param out
	 *            PrintWriter
	 */
	public void save(PrintWriter out) {
		// dock mode 0 means floating
		if (getDockMode() != 0)
			out.println(this + ".setDocking(" + getDockMode() + ","
					+ dockRatio + "," + dockOffset.getX() + ","
					+ dockOffset.getY() + "," + dockParent + ");");
		else
			out.println(this + ".setFloating(" + floatingPosition + ");");
	}

	public void setFloating(Vec k) {
		moveFloating(k);
		// The mode is set after the position is stored, so save then writes setFloating with the
		// new position.
		setDockMode(0);
		currentPort.update();
		setStrategy(SelectionTool.getInstance());
	}

	public void setDocking(Complex mode, Complex dockr, Complex makeLeft,
		Complex makeTop, StringPGPair ref) {
		// Only the real part of each Complex argument is used, and the mode is truncated to int,
		// so 2.7 becomes 2 and selects the snapper.
		setDockMode((int)mode.re);

		// Mode 0 is floating, 1 uses the picker and 2 to 5 the snapper. Any other mode, such as an
		// unset -1, falls back to floating but keeps its value.
		switch (getDockMode()) {
			case 0:
				setStrategy(SelectionTool.getInstance());
				break;
			case 1:
				setStrategy(ElementPicker.getInstance());
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				setStrategy(DockSnapper.getInstance());
				break;
			default:
				System.err.println("Cannot set Strategy " + getDockMode());
				setStrategy(SelectionTool.getInstance());
				break;
		}
		dockRatio = dockr.re;
		dockOffset.set(makeLeft.re, makeTop.re);
		dockParent = ref.element;

		// The parent is attached before update, so the port is recomputed against the new parent.
		currentPort.attach(dockParent);
		currentPort.update();
	}

	public int getDockMode() {
		return dockMode;
	}

	public void setDockMode(int mode) {
		this.dockMode = mode;
	}

	public void setStrategy(AbstractPortHandler k) {
		// The outgoing handler, if there is one, gets onSelect(this) before it is replaced; the
		// incoming handler is not called here.
		if (strategy != null) {
			strategy.onSelect(this);
		}

		strategy = k;
	}

	public AbstractPortHandler getStrategy() {
		return strategy;
	}

	public void onAttach(Dispatcher dispatch) {
		super.onAttach(dispatch);
		// The cast selects the AbstractPortHandler overload, and the null that results means the
		// next setStrategy call notifies no handler.
		setStrategy((AbstractPortHandler)null);
	}

}
