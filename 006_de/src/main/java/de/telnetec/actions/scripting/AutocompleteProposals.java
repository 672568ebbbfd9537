/*
 * Builds the sorted proposal list for the autocomplete from three sources, each filtered by a
 * per-scope visibility flag: documented core functions from the documentation parser, functions
 * registered in the application's formula context, and functions defined in the current script. A
 * right-aligned panel offers one check box per scope; toggling one stores the flag and rebuilds
 * the list through refresh. setFormulaSource must be called before the first refresh, since
 * refresh reads the script's functions from it unconditionally.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Messages;
import de.telnetec.geometry.formula.FunctionDescriptor;
import de.telnetec.geometry.formula.FunctionScope;
import de.telnetec.geometry.formula.SyntaxTokens;
import de.telnetec.ports.Dispatcher;

import java.awt.FlowLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Provides the list of possible autocompletions.
 */
public final class AutocompleteProposals extends ScriptTool {

  private CindyDocuParser docParser;
  private Dispatcher app;
  private JPanel panel;

  /**
   * Package-visible so the scope check boxes can write it; every scope is set to TRUE before the
   * panel is built, matching the boxes created checked, so the unboxing lookups in refresh always
   * find a value.
   */
  Map<FunctionScope, Boolean> scopeVisibility = new HashMap<FunctionScope, Boolean>();

  public AutocompleteProposals(final Dispatcher app) {
    this.docParser = new CindyDocuParser();
    this.app = app;
    // The parser's base URL and CSS are handed to every proposal created in refresh.
    this.title = this.docParser.getBaseUrl();
    this.label = this.docParser.getCss();
    initScopeVisibility();
    buildPanel();
  }

  private SyntaxTokens formulaSource;

  /**
   * Is initialized after construction.
   * @param source token source that contains user-defined, script-local function proposals
   */
  public final void setFormulaSource(SyntaxTokens source) {
    this.formulaSource = source;
  }

  private void initScopeVisibility() {
    for (FunctionScope sc : FunctionScope.values()) {
      this.scopeVisibility.put(sc, Boolean.TRUE);
    }
  }

  private void buildPanel() {
    this.panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    this.panel.add(new JLabel(Messages.getString("autocomplete.show"))); //$NON-NLS-1$
    for (FunctionScope scope : FunctionScope.values()) {

      JCheckBox showScope = new JCheckBox(Messages.getString("autocomplete.scopes." + scope.name()), true); //$NON-NLS-1$
      showScope.addActionListener(new ScopeCheckListener(this, scope, showScope));
      this.panel.add(showScope);
    }
  }

  @Override
  public final JPanel getPanel() {
    return this.panel;
  }

  @Override
  public final void refresh() {
    super.refresh();

    this.items.clear();

    if (this.scopeVisibility.get(FunctionScope.Core)) {
      this.items.addAll(this.docParser.getProposals());
    }

    if (this.app != null) {
      for (Map.Entry<String, FunctionDescriptor> entry : this.app.formulaContext.getFunctions().entrySet()) {

        // Keys join name and arity with a dot, e.g. "sqrt.1" gives name "sqrt" and argument count
        // 1.
        String[] parts = entry.getKey().split("\\."); //$NON-NLS-1$
        String name = parts[0];
        String scopeName = entry.getValue().getPluginName();
        FunctionScope scope = entry.getValue().getScope();

        if (this.scopeVisibility.get(scope)) {
          ScriptFunctionProposal func = new ScriptFunctionProposal(this.title, this.label);
          func.setArgCount(Integer.parseInt(parts[1]));
          func.setFunctionName(name);
          func.setPluginScope(scopeName);
          func.setScope(scope);
          this.items.add(func);
        }

      }

    }

    for (Map.Entry<String, ?> entry : this.formulaSource.getDefinedFunctions().entrySet()) {
      String[] parts = entry.getKey().split("\\."); //$NON-NLS-1$
      String name = parts[0];
      ScriptFunctionProposal func = new ScriptFunctionProposal(this.title, this.label);
      func.setArgCount(Integer.parseInt(parts[1]));
      func.setFunctionName(name);
      func.setScope(FunctionScope.User);
      // Equality covers only name and argument count, so a script function is skipped when a
      // listed function has the same name and arity.
      if (!this.items.contains(func)) {
        this.items.add(func);
      }
    }

    Collections.sort(this.items);
    runSteps();
  }

}
