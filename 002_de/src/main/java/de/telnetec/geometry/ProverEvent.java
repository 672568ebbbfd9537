package de.telnetec.geometry;

import de.telnetec.algorithms.Conjecture;

import java.util.EventObject;

/**
 * Carries one conjecture to prover listeners.
 */
public class ProverEvent extends EventObject {
	private Conjecture conj;

	public ProverEvent(Object source, Conjecture c) {
		super(source);
		this.conj = c;
	}

	/**
	 * @return Returns the conj.
	 */
	public Conjecture getConj() {
		return conj;
	}

	/**
	 * @param conj
	 *            The conj to set.
	 */
	public void setConj(Conjecture conj) {
		this.conj = conj;
	}

	/**
	 * conj must be non-null when this is called.
	 */
	public String toString() {
		return "PE: " + conj.toString();
	}
}
