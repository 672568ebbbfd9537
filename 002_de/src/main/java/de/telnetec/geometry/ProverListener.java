package de.telnetec.geometry;

import java.util.EventListener;

/**
 * Receives the conjectures a prover reports; registered with Construction.addProverListener.
 */
public interface ProverListener extends EventListener {

	void info(ProverEvent pe);
}
