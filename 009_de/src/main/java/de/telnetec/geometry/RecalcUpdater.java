/*
 * Recomputes a construction after a change. It re-evaluates interactive dependents over up to
 * maxPasses passes, updates proof steps and drops the invalid ones, then recomputes algorithms and
 * drops undecided steps. Pending outputs are appended to proofSteps at the end, and update returns
 * whether any steps remain.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.BooleanResultAlgorithm;
import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.Interactive;

import java.util.Enumeration;
import java.util.Vector;

public class RecalcUpdater extends AbstractAlgorithm {

	Construction owner;

	public RecalcUpdater(Construction owner) {
		this.owner = owner;
	}

	public static AbstractAlgorithm create(Construction envelope) {
		return new RecalcUpdater(envelope);
	}

	/**
	* Maximal number of passes over the dependents.
	*/
	private static int maxPasses = 3;

	public boolean update(PGElement changed) {

		// Locus refresh stays off until recomputeAlgorithms has run further down.
		owner.needsLocusRefresh = false;

		owner.valueSource.push(1);
		owner.valueSource.push(0, 2);

		for (int i=0;i<owner.pendingOutputs.size();i++) {
			BooleanResultAlgorithm d = (BooleanResultAlgorithm ) owner.pendingOutputs.elementAt(i);
			// removeElement runs whatever autoLabel is; an event is fired only for outputs that
			// were not already in proofSteps.
			if (!owner.proofSteps.removeElement(d) && owner.autoLabel) {
				owner.fireEvent(new AlgorithmEvent(this, d));
			}
		}

		int i,j;
		ElementProvider provider = owner.findProvider(owner.proofSteps);
		// On the last pass every interactive dependent is handled, whether or not it depends on the changed
		// element.
		for (i=0;i<maxPasses && owner.proofSteps.size()!=0;i++) {
			Enumeration ee = owner.dependents.keys();
			while (ee.hasMoreElements() && owner.proofSteps.size()!=0) {
				Constructible ct = (Constructible ) ee.nextElement();
				if (ct instanceof Interactive && (changed==null || ((Vector ) owner.dependents.get(ct)).contains(changed.algorithm)
				|| i==maxPasses-1)) {
					((Interactive ) ct).isDefined2();
					owner.listeners.add((Interactive ) ct);
					// With a provider, proof steps are updated only after finish, once the last
					// dependent has been enumerated.
					if (provider!=null && ee.hasMoreElements()) continue;
					if (provider!=null) provider.finish();
					for (j=0;j<owner.proofSteps.size();j++) {
						BooleanResultAlgorithm d = (BooleanResultAlgorithm ) owner.proofSteps.elementAt(j);
						d.updateResult();
						if (!((BooleanResultElement ) d.getOutput()[0]).result.valid) {
							owner.proofSteps.removeElement(d);
							// Removal shifts later steps left, so j steps back to test the step
							// that moved into this slot.
							j--;
						}
					}
				}
			}
		}

		owner.valueSource.push(2, 0);

		owner.valueSource.pop(1);

		owner.recomputeAlgorithms();

		owner.needsLocusRefresh = true;

		for (i=0;i<owner.proofSteps.size();i++) {
			BooleanResultAlgorithm d = (BooleanResultAlgorithm ) owner.proofSteps.elementAt(i);
			if (!d.decided) {
				owner.proofSteps.removeElement(d);
				if (owner.autoLabel) owner.fireEvent(new AlgorithmEvent(this, d));
				i--;
			}
		}

		for (i=0;i<owner.pendingOutputs.size();i++) {
			BooleanResultAlgorithm d = (BooleanResultAlgorithm ) owner.pendingOutputs.elementAt(i);
			// addElement does not check for duplicates, so a pending output already in proofSteps
			// is added again.
			owner.proofSteps.addElement(d);
		}

		return owner.proofSteps.size()!=0;
	}
}
