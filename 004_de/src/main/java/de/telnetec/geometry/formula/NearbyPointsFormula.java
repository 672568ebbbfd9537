/*
 * Returns a new list of the elements found at the current mouse position in the active port. The
 * mouse position is converted into the reused screen Point. The reused list l is cleared and
 * filled by collectAt, or by collectAllAt when the boolean modifier "all" is true. Then each
 * collected DrawableElement contributes its element to the result.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.ports.DrawableElement;
import de.telnetec.ports.Port;

import java.awt.Point;
import java.util.ArrayList;

public class NearbyPointsFormula extends FormulaOperator {

	private Point p = new Point();
	private ArrayList l = new ArrayList();

	public NearbyPointsFormula(CindyScriptCompiler s) {
		super(s);

	}

	@Override
	public final Expression evaluate() {

		Port pi = context.getPort();
		// Without an active port there is nothing to search, so the result is blank.
		if (pi == null) {
			return BlankFormula.INSTANCE;
		}
		FormulaElement fe;
		boolean all = false;
		for (int i = 0; i < this.getArgList().size(); i++) {
			fe = (FormulaElement) this.getArgList().get(i);
			String param = fe.key;
			Expression e1 = fe.evaluateValue();

			// Only a boolean value counts. If "all" appears more than once, the last occurrence
			// wins.
			if ("all".equals(param) && e1.getType() == 1) {
				all = e1.boolValue();
			}
		}

		pi.toScreen(context.getPorts().mouse, p);
		l.clear();

		if (all)
			pi.collectAllAt(l, p.x, p.y);
		else
			pi.collectAt(l, p.x, p.y);
		TupleList Y = new TupleList();
		for (DrawableElement pe : (ArrayList<DrawableElement>) l) {
			Y.add(pe.element);
		}

		return Y;
	}
}
