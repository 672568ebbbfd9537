package de.telnetec.actions.scripting;

import java.util.List;

import javax.swing.JPanel;

/**
 * The source of autocomplete proposal data.
 */
public abstract class ProposalSource {
  
  /**
   * Sets the receiver of proposals.
   * 
   * @param listener the listener to set
   */
  public abstract void setListener(ProposalListener listener);

  /**
   * Returns the panel where the configuration data is rendered.
   * 
   * @return the script source panel
   */
  public abstract JPanel getPanel();

  /**
   * Returns the current list of proposals.
   * 
   * @return the actual proposals
   */
  public abstract List<ScriptProposal> getProposals();
  
  /**
   * Refreshes the current autocompletion data.
   */
  public abstract void refresh();
  
}
