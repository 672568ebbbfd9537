/*
 * Mutable record of one TUIO cursor: the port, position vector, port-local point, cursor and mode
 * it belongs to, plus optional local bindings. The listener creates it on add and changes
 * position, point and cursor in place on later events.
 */
package de.telnetec.ports.tuio;

import TUIO.TuioCursor;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Pair;

import java.awt.Point;
import java.util.ArrayList;

public class TUIOPositionInfo {

	private ViewPort port;
	private Vec pos;
	private Point coord;
	private TuioCursor tc;
	private Mode mode;
	
	private ApplicationWindow applicationWindow;

	/**
	 * Stays null until setLocalbindings is called; nothing in this class fills it.
	 */
	private ArrayList<Pair<Variable, FormulaValue>> localBindings;

	/**
	 * Port, cursor and mode should not be null, since toString and the jobs dereference them.
	 */
	public TUIOPositionInfo(ViewPort port, Vec pos, Point coord, TuioCursor tc, Mode mode, ApplicationWindow applicationWindow) {
		this.port = port;
		this.pos = pos;
		this.coord = coord;
		this.tc = tc;
		this.mode = mode;
		this.applicationWindow = applicationWindow;
	}

	public ViewPort getPort() {
		return port;
	}
	
	public Vec getPos() {
		return pos;
	}

	public Point getCoord() {
		return coord;
	}
	
	public String toString() {
		return "TUIOPositionInfo[" + port.getPortName() + ";" + pos + ";" + coord + ";" + tc.getCursorID() + "]";
	}

	public TuioCursor getTUIOCursor() {
		return tc;
	}
	
	public Mode getMode() {
		return mode;
	}

	public void setLocalbindings(ArrayList<Pair<Variable, FormulaValue>> localBindings) {
		this.localBindings = localBindings;
	}

	public ArrayList<Pair<Variable, FormulaValue>> getLocalBindings() {
		return localBindings;
	}

	public ApplicationWindow getApplicationWindow() {
		return applicationWindow;
	}

	/**
	 * The listener and the jobs call these setters inside a lock on this object, so the three
	 * values are swapped together.
	 */
	public void setPos(Vec pos) {
		this.pos = pos;
	}

	public void setPoint(Point p) {
		this.coord = p;
	}

	public void setTCursor(TuioCursor tcursor) {
		this.tc = tcursor;
	}

}
