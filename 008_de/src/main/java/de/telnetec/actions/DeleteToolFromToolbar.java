/*
 * Removes the custom action script named by the action's parameter from the dispatcher's
 * "customActionScripts" assignments.
 */
package de.telnetec.actions;

import de.telnetec.api.scripting.CustomScript;
import de.telnetec.ports.View;

public class DeleteToolFromToolbar extends Action {

  private String scriptName;

  public void perform(View view, boolean fromMenu) {
    // The name comes from setParameter; whatever findScript returns is passed straight to
    // removeScript.
    CustomScript script=dispatcher.getScriptAssignments().findScript(scriptName);
    System.out.println("script to delete is "+script);
    dispatcher.getScriptAssignments().removeScript(script, "customActionScripts");
  }
  
  public Class getParameterType(){
    return String.class;
  }
  
  protected void setParameter(Object param) {
    this.scriptName=(String)param;
  }
  
  
}
