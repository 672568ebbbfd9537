package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;
import de.telnetec.ports.CindyController;
import runtime.LocalBinding;

import java.util.ArrayList;

/**
 * Implementation of the mtlocal function.
 * Pushes every variable given as argument, collects them in a frame that is
 * handed to the controller and returns the list of their names.
 */
public class MtLocalFormula extends FormulaOperator {
	public MtLocalFormula(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		System.err.println("Calling MTLOCAL");
		TupleList rc = asList();
		ArrayList<LocalBinding> frame = new ArrayList<LocalBinding>();

		for (FormulaNode x : args) {
			// Only variable nodes (type 8) are taken; other arguments are skipped without being
			// evaluated.
			if (x.getType() == 8) {
				Variable var = (Variable) x;
				frame.add(new LocalBinding(var, null));
				// Each pushed variable is recorded in this call's frame. The frame is then pushed
				// as a unit onto the controller's localFrames.
				var.push();
				rc.add(new StringValue(context, var.name));
			}
		}

		CindyController playground = context.getController();
		playground.localFrames.push(frame);
		return rc;
	}
}
