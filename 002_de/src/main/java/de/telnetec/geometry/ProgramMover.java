package de.telnetec.geometry;

import de.telnetec.algorithms.MovableAlgorithm;

/*
 * Interface for all classes which can perform construction's algorithms 
 */
public interface ProgramMover {
	/**
	 * Recomputes the construction after the given algorithm was moved, as the prover does after
	 * each random move.
	 */
	public void recalc(MovableAlgorithm algorithm);
}
