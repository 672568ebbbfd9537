/*
 * Describes one callable function as an autocomplete proposal: name and argument count identify
 * it, while description, summary, caption and scope only feed the HTML shown in the list and
 * preview. Equality, hashing and ordering all use name and argument count, which lets the proposal
 * builder drop duplicate script functions with contains and sort the list by name, then arity.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Messages;
import de.telnetec.geometry.formula.FunctionScope;

public final class ScriptFunctionProposal extends ScriptProposal {

  private int argCount;
  private String description;
  private String caption;
  private String functionName;
  private String pluginScope;
  private FunctionScope scope;

  /**
   * Starts empty rather than null so render can test it with isEmpty when no summary was set.
   */
  private String documentation = ""; //$NON-NLS-1$

  protected ScriptFunctionProposal(final String baseUrl, final String css) {
    super(baseUrl, css);
  }

  public final void setArgCount(int argCount) {
    this.argCount = argCount;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  @Override
  public final String getCaption() {
    return this.caption;
  }

  public final void setCaption(String caption) {
    this.caption = caption;
  }

  @Override
  public final String getDescription() {
    // An empty string instead of wrapped HTML lets the selection listener hide the preview popup
    // for undocumented functions.
    if (this.description != null && !this.description.isEmpty()) {
      return wrapHtml("description", this.description); //$NON-NLS-1$
    } else {
      return ""; //$NON-NLS-1$
    }
  }

  @Override
  public final String getInsertText() {
    String name = this.functionName;
    // Only functions without arguments get complete parentheses; "pi" with 0 arguments inserts
    // "pi()", while "sqrt" with 1 inserts just "sqrt".
    if (argCount == 0) {
      name += "()"; //$NON-NLS-1$
    }
    return name;
  }

  @Override
  public final String getName() {
    return this.functionName;
  }

  public final void setFunctionName(String functionName) {
    this.functionName = functionName;
  }

  public final void setPluginScope(String pluginScope) {
    this.pluginScope = pluginScope;
  }

  @Override
  public final String render(boolean selected) {
    StringBuilder builder = new StringBuilder();
    String documentation = this.documentation.isEmpty() 
        ? "<i>No documentation found</i>" : this.documentation; //$NON-NLS-1$

    // Plugin functions show their plugin name; every other scope shows its localized scope label.
    String scopeText = this.scope == FunctionScope.Plugin 
        ? this.pluginScope
        : Messages.getString("autocomplete.scopes." + this.scope.name()); //$NON-NLS-1$

    builder.append("<span class=\"" + "name" + "\">")  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        .append(this.functionName).append("</span>") //$NON-NLS-1$
        .append(" (") //$NON-NLS-1$
        .append("<span class=\"" + "args" + "\">") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        .append(this.argCount).append("</span>") //$NON-NLS-1$
        .append(") ") //$NON-NLS-1$
        .append("<span class=\"" + "summary" + "\">") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        .append(documentation)
        .append(" - ").append(scopeText) //$NON-NLS-1$
        .append("</span>"); //$NON-NLS-1$ 
    
    // The body id lets the stylesheet style selected and unselected rows differently.
    return wrapHtml(selected ? "proposal-selected" : "proposal", //$NON-NLS-1$ //$NON-NLS-2$ 
        builder.toString());
  }

  public final void setScope(FunctionScope scope) {
    this.scope = scope;
  }

  public final void setDocumentation(String documentation) {
    this.documentation = documentation;
  }

  @Override
  public final int compareTo(Object other) {
    // Comparing with any other type fails with ClassCastException, so lists sorted with this must
    // hold only function proposals.
    ScriptFunctionProposal otherProp = (ScriptFunctionProposal) other;
    int comp = this.functionName.compareTo(otherProp.functionName);
    if (comp == 0) {
      comp = Integer.compare(this.argCount, otherProp.argCount);
    }
    return comp;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    ScriptFunctionProposal that = (ScriptFunctionProposal) o;

    if (argCount != that.argCount)
      return false;
    return functionName != null ? functionName.equals(that.functionName) : that.functionName == null;

  }

  @Override
  public final int hashCode() {
    // Combines the same two fields as equals, keeping hash lookups consistent with it.
    int result = argCount;
    result = 31 * result + (functionName != null ? functionName.hashCode() : 0);
    return result;
  }
}
