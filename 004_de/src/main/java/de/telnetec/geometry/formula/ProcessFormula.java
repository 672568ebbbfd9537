/*
 * Starts an animation loop from three arguments and returns a WrappedValue of itself so the script
 * can check progress; isFinished reports true once the loop is gone or has stopped.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.ports.CindyController;

/**
 * Runtime operator that runs an animation loop scheduled on the controller.
 */
public class ProcessFormula extends ActionFormula {
	private AnimationLoop process;

	public ProcessFormula(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull() || args[1].isNull() || args[2].isNull()) {
			return BlankFormula.INSTANCE;
		}

		process = new AnimationLoop(this);
		process.bindArguments();

		// evaluate the time argument
		Expression time = args[2].evaluate();
		// loopTime is set even when the arguments then prove invalid.
		loopTime = time.getValue();

		if (!process.hasValidArgs()) {
			storeResult();
			return BlankFormula.INSTANCE;
		}

		// Only a loop that initLoop reports as running is scheduled; otherwise process is cleared
		// so isFinished returns true at once.
		boolean isrunning = process.initLoop();
		if (isrunning) {
			CindyController.animator.schedule(process);
		} else {
			// remove the process information.
			process = null;
		}

		return new WrappedValue(this);
	}

	@Override
	public final boolean isFinished() {
		return process == null || !process.isRunning();
	}

}
