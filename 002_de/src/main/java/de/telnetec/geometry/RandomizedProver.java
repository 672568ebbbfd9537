/*
 * Tests open conjectures numerically. It saves the construction's state, moves movable elements to
 * random positions, recomputes, and drops each conjecture whose boolean output turns false, then
 * restores the saved state. Survivors not marked sure are also dropped. The expected conjectures,
 * kept out of testing, are put back at the end.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Conjecture;
import de.telnetec.algorithms.MovableAlgorithm;

import java.util.Enumeration;

public class RandomizedProver extends Prover {
    Construction myProgram;

    /**
     * Number of random rounds; in the last round every movable algorithm is moved, whatever
     * newElement is.
     */
    private static final int RANDOM_TESTS = 3;

    public RandomizedProver(Construction program) {
        myProgram = program;
    }

    public static Prover getProver(Construction program) {
        return new RandomizedProver(program);
    }

    public boolean checkConjectures(PGElement newElement) {
        myProgram.change = false;
        // Saves the current state in PROVER and the last valid one in PROVERLV; both are restored
        // in reverse order after the moves.
        myProgram.register.store(Register.PROVER);
        myProgram.register.copy(Register.LASTVALID, Register.PROVERLV);
        for (int i = 0; i < myProgram.expected.size(); i++) {
            // Expected conjectures are taken out of testing; only those not found in the list are
            // announced, and only when verbose.
            Conjecture conj = myProgram.expected.elementAt(i);
            // if we spot this conjecture right now, 
            // do not reconsider it (we did neither refute it!)
            if (!myProgram.conjectures.removeElement(conj)) {
                if (myProgram.verbose) {
                    myProgram.fireProverEvent(new ProverEvent(this, conj));
                }
            }
        }
        PGLocus locus = myProgram.containedLocus(myProgram.conjectures);
        // Rounds end early once every conjecture has been refuted.
        for (int i = 0; i < RANDOM_TESTS && myProgram.conjectures.size() != 0; i++) {
            Enumeration programKeys = myProgram.programs.keys();
            while (programKeys.hasMoreElements()
                    && myProgram.conjectures.size() != 0) {
                // Only movable algorithms are moved: those whose program contains the new
                // element's algorithm, or every movable one when newElement is null or in the last
                // round.
                Algorithm mover = (Algorithm) programKeys.nextElement();
                // do move only an element, if it
                //  has an offspring, that is used in the conjecture
                if (mover instanceof MovableAlgorithm
                        && (newElement == null
                            || myProgram.programs.get(mover).contains(newElement.algorithm)
                	// ...or this is the third (and last) random move:
                            || i == RANDOM_TESTS - 1)) {
                    ((MovableAlgorithm) mover).initRandomMove();
                    myProgram.myMover.recalc((MovableAlgorithm) mover);
                    // after all elements are moved, 
                    // then check for the locus case
                    if (locus != null && programKeys.hasMoreElements()) {
                        // With a locus, checks are skipped while keys remain, so they run only
                        // when the last key's algorithm is moved.
                        continue;
                    }
                    if (locus != null) {
                        locus.generateTestPoints();
                    }

                    for (int k = 0; k < myProgram.conjectures.size(); k++) {
                        Conjecture conj = myProgram.conjectures
                                .elementAt(k);
                        conj.recalc();
                        if (!((PGBoolean) conj.getOutput()[0]).bool.b) {
                            myProgram.conjectures.removeElement(conj);
                            // Stepping back keeps k on the element that shifted into the removed
                            // slot.
                            k--;
                        }
                    }
                }
            }
        }
        myProgram.register.copy(Register.PROVERLV, Register.LASTVALID);
        myProgram.register.recall(Register.PROVER);
        myProgram.updateReality();
        myProgram.change = true;
        for (int i = 0; i < myProgram.conjectures.size(); i++) {
            Conjecture conj = myProgram.conjectures.elementAt(i);
            // Survivors not marked sure are dropped and announced when verbose.
            if (!conj.sure) {
                myProgram.conjectures.removeElement(conj);
                if (myProgram.verbose) {
                    myProgram.fireProverEvent(new ProverEvent(this, conj));
                }
                i--;
            }
        }
        // expected conjectures were suppressed out 
        // at the beginning, so we silently add them here...
        for (int i = 0; i < myProgram.expected.size(); i++) {
            Conjecture conj = myProgram.expected.elementAt(i);
            myProgram.conjectures.addElement(conj);
        }
        // The expected conjectures were just added back, so this is true whenever any exist.
        return myProgram.conjectures.size() != 0;
    }
}
