/*
 * Returns a list of the elements found at the last recorded mouse position in the current port.
 * With the modifier all set to true it collects every element there, otherwise only the top ones.
 * Without a port it returns Nada. The point and the hit list are fields reused on every call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Operator returning the elements at the last mouse position.
 */
public class OpElementsAtMouse extends Term {
	
	public OpElementsAtMouse(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	private Point pos = new Point();
	ArrayList<ViewPortElement> al = new ArrayList<ViewPortElement>();

	public FormulaValue evaluate() {
		ViewPort port = csc.getPort();
		if (port == null)
			return Nada.INSTANCE;
		
		boolean getall = false;
		for (int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
            FormulaValue val = mod.getValue();
			if ("all".equals(key)&& val.getType() == BOOL) {
				getall = val.getAsBoolean();
			}
		}

		Vec lastMousePos = csc.getDispatcher().lastMousePos;
		// Converts the stored mouse position into port coordinates, written into pos.
		port.toPoint(lastMousePos, pos);
		// Clearing first keeps hits from earlier calls out of the result.
		al.clear();
		if (getall)
			port.getAllElementsAtPoint(al, pos.x, pos.y);
		else
			port.getTopElementsAtPoint(al, pos.x, pos.y);
			
		CEnum ret = new CEnum();
		for (ViewPortElement e : al)
			ret.add(e.idea);
		return ret;
	}
}
