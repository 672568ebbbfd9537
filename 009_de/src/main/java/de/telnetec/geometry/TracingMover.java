/*
 * Moves an Interactive element to its new position by walking it along a path parameter t from 0
 * to 1 and re-evaluating the dependent constructions at each step, shrinking the step whenever an
 * element reports trouble. move prepares the program on a mover's first move, calls trace, then
 * saves or restores value slot 0 and updates visibility and loci from the outcome.
 * selectionHolder.current remembers which mover was prepared, and traceLost makes the next move
 * restore the last good values first.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.Interactive;
import de.telnetec.algorithms.Locus;
import de.telnetec.math.Complex;
import org.apache.log4j.Logger;

import java.util.Vector;

public class TracingMover {
	private static final Logger LOGGER = 
			Logger.getLogger("de.telnetec.geometry.TracingMover");
	private Construction construction;

	Complex lambdaValue = new Complex();
	Constructible tracer;

	public TracingMover(Construction c) {
		construction = c;
	}
	
	public void move(Interactive mover) {
		Vector program, using;

		/*
		 * First, find the program and update at the first time 
		 */
		if (construction.selectionHolder.current != mover) {
			// A change of mover refreshes the program of the previous mover, or all algorithms
			// when there is none, and saves the starting values in slot 0.
			program = construction.selectionHolder.current != null
					? (Vector) construction.getDependencyMap().get(construction.selectionHolder.current)
					: null;
			if (program == null)
				program = construction.getAlgorithms();
			refreshAll(program);

			construction.selectionHolder.current = mover;

			construction.valueSource.save(0);
		}
		else 
		if (construction.traceLost) {
			construction.valueSource.restore(0);
		}

		mover.finish();
		using = construction.getDependents(mover);
		construction.hiddenRestored = false;

		if (trace(mover)) {
			construction.computeVisibility(using);
			// Hidden elements appearing during a blocked move are undone unless allowHidden is
			// set: the saved values are restored and visibility recomputed. Otherwise the new
			// state becomes the saved one.
			if (construction.hasHidden &&
				construction.moveBlocking.active &&
				!Construction.allowHidden
				) {
				construction.valueSource.restore(0);
				construction.computeVisibility(using);
				construction.hiddenRestored = true;
			}
			else 
				construction.valueSource.save(0);

			construction.traceLost = false;
		} else {
			construction.computeVisibility(using);
			construction.traceLost = true;
		}
		construction.updateLociIn(using);
	}

	/**
	 * If the move has been prepared, the traceProgram can 
	 * trace the target point to the current location.
	 */
	public boolean trace(Interactive mover) {
		Vector prog = (Vector) construction
							.getDependencyMap()
							.get(mover);

		if (prog == null) {
			LOGGER.error("tracingprogram of "+mover+" is null");
			return true;
		}
			
		Vector progo = construction.getDependents(mover);
		Vector tt = progo;

		final double start = 0.0;
		final double end = 1.0;

		double t = start;
		double stepLength = (end - t) / 2.0;
		double tt2;

		boolean willReturn = true;
		resetAll(prog);
		int counter = 0;

		while (t < end) {
			++counter;

			construction.paintMarker(counter);

			tt2 = t;
			t += stepLength; 

			if (t >= end) {
				t = end;
				mover.commit();
				tt = progo;
			} else {
				// Intermediate positions follow a half circle in the complex plane from 0 to 1
				// with centre 0.5 and radius 0.5; t = 0.5 gives lambda = (0.5, 0.5). The last step
				// commits instead and probes the full dependent list.
				lambdaValue.set((1.0 - Math.cos(Math.PI * t)) / 2.0, 
							  Math.sin(Math.PI * t) / 2.0);
				mover.setPosition(lambdaValue);
				tt = prog;
			}

			// Result 0 grows the step by 1.25. Result 1 rewinds to the previous t and halves the
			// step, giving up once the step no longer changes t. Result 2 grows the step but makes
			// trace report failure. From a step of 0.5, two clean probes reach t = 0.5 and then 1.
			switch (probeVector(tt)) {
				case 0 :
					stepLength *= 1.25;
					break;
				case 1 :
					t = tt2; // restore
					stepLength /= 2.0;

					if ((t + stepLength <= t)
						) {
						// traced too much, give up
						logLost(
								t, 
								lambdaValue, 
								mover, 
								tracer, 
								prog, 
								progo, 
								tt
								);
						t = end;
						willReturn = false;

						// forces a full refresh on the next move
						construction.selectionHolder.current = null;
					}
					break;
				case 2 :
					stepLength *= 1.25;
					willReturn = false;
					break;
			}
		}

		clearCache(tt);
		
		if (counter > 100
				&& Construction.graphics != null
		) {
			construction.paintMarker(205);
		}
		Construction.pixelCount = counter;
		return willReturn;
	}

	private boolean clearCache(Vector tt) {
		int cnt = tt.size();
		Constructible elm;
		
		for (int i = 0; i < cnt; i++) {
			elm = (Constructible)tt.elementAt(i);
			elm.clearCache();
		}
		return true;
	}

	private void resetAll(Vector tt) {
		int cnt = tt.size();
		Constructible elm;

		for (int i = 0; i < cnt; i++) {
			elm = (Constructible) tt.elementAt(i);
			elm.reset();
		}
	}

	/**
	 * Updates each non-locus element in order and returns 1 at the first with type bit 1 set,
	 * without calling onReset; bit 2 only sets state 2 and scanning continues. Loci are not
	 * updated but still receive onReset.
	 */
	private int probeVector(Vector tt) {
		int state = 0;
		int cnt = tt.size();
		Constructible elm;

		for (int index = 0; index < cnt; index++) {
			elm = (Constructible) tt.elementAt(index);
			if (!(elm instanceof Locus)) {
				elm.updateResult();
				if (construction.needsLocusRefresh) {
					elm.refreshLabel();
				}
			}
			else
				continue;
				
			tracer = elm;
			int type = elm.getType();
			if ((type & 1) != 0) {
				state = 1;
				return state;
			}
			if ((type & 2) != 0) {
				state = 2;
			}
		}
				
		for (int index = 0; index < cnt; index++) { 
				((Constructible) tt.elementAt(index)).onReset();
		}

		return state;
	}

	private void logLost(
				double t, Complex lambda, 
				Interactive mover, Constructible tracer, 
				Vector prog, Vector progo, 
				Vector tt
			) {
		LOGGER.debug("=======================");
		LOGGER.debug("I AM LOST!");
		LOGGER.debug("Step too small at "+t);
		LOGGER.debug("Lambda is "+lambda);
		LOGGER.debug("Moving "+mover);
		LOGGER.debug("Tracer is "+tracer);

		LOGGER.debug("\nTracingprogram:\n"+prog);
		LOGGER.debug("\nProgram:\n"+progo);
		LOGGER.debug("\nUsing:\n"+tt);
		
		int cnt = progo.size();

		// little debugging thing
		Constructible elm;
		// Commits the mover and re-evaluates every dependent, leaving them at the final position.
		mover.commit();

		for (int index = 0; index < cnt; index++) {
			elm = (Constructible) progo.elementAt(index);
			elm.updateResult();
			elm.onReset();
			elm.getType();
		}          
	}

	private void refreshAll(Vector tt) {
		int cnt = tt.size();
		Constructible elm;

		for (int i = 0; i < cnt; i++) {
			elm = (Constructible) tt.elementAt(i);
			elm.refreshAfterChange();
		}
	}
}
