/*
 * Starts a loop dialog when both arguments are non-blank and lets callers poll it. evaluate builds
 * a ForLoop on this formula and queues it with the controller only if it is loopable and configure
 * succeeds, then returns a wrapper of this formula. isFinished reads the dialog field that
 * evaluate set.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.ports.CindyController;

public class ActionFormula extends FormulaOperator {
	ForLoop dialog;
	public String label2 = "";
	boolean confirmed = false;

	public ActionFormula(CindyScriptCompiler ce) {
		super(ce);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isBlank() || args[1].isBlank()) {
			return BlankFormula.INSTANCE;
		}

		dialog = new ForLoop(this);
		dialog.prepare();

		if(dialog.isLoopable()) {
			if (dialog.configure()) {
				CindyController.instance.enqueue(dialog);
			} else {
				// Clearing the field makes isFinished report true at once, because nothing was
				// queued.
				dialog = null;
			}
			return new WrappedValue(this);
		}

		storeResult();
		return BlankFormula.INSTANCE;

	}

	public boolean isFinished() {
		return dialog == null || dialog.isDone();
	}

	@Override
	public final String getText2() {
		return label2;
	}

}
