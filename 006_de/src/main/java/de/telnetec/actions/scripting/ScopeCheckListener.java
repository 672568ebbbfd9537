/*
 * Connects one scope check box to the proposal source: each click stores the box's checked state
 * as that scope's visibility and rebuilds the list at once, so unchecking Core drops all
 * documented core functions.
 */
package de.telnetec.actions.scripting;

import de.telnetec.geometry.formula.FunctionScope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class ScopeCheckListener implements ActionListener {

  /**
   * The function scope.
   */
  private FunctionScope scope;

  /**
   * The scope visibility control.
   */
  private JCheckBox checkBox;

  private AutocompleteProposals owner;

  ScopeCheckListener(AutocompleteProposals owner, FunctionScope scope, JCheckBox showScope) {
    this.owner = owner;
    this.scope = scope;
    this.checkBox = showScope;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    this.owner.scopeVisibility.put(this.scope, this.checkBox.isSelected());
    this.owner.refresh();
  }

}
