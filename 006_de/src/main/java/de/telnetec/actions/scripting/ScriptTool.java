/*
 * Provides a proposal source that keeps a list of script proposals and a list of listeners.
 * Subclasses fill items and call runSteps to tell every registered listener that the proposals
 * changed.
 */
package de.telnetec.actions.scripting;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ScriptTool extends ProposalSource {
	protected String title;

	protected List<ScriptProposal> items = new ArrayList<ScriptProposal>();

	/**
	 * Listeners collected by setListener, notified in the order they were added.
	 */
	private List<ProposalListener> steps = new ArrayList<ProposalListener>();

	protected String label;

	@Override
	public final void setListener(final ProposalListener l) {
		steps.add(l);
	}

	@Override
	public JPanel getPanel() {
		return null;
	}

	@Override
	public final List<ScriptProposal> getProposals() {
		return items;
	}

	@Override
	public void refresh() {
	}

	protected final void runSteps() {
		for (ProposalListener l : steps) {
			ProposalListener it = l;
			it.proposalsChanged();
		}
	}
}
