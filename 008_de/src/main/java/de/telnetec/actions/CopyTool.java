/*
 * Copies a tool rather than the view: the String given through setData is turned into sketch text
 * labelled "Copied Tool" and offered without a snapshot or PDF.
 */
package de.telnetec.actions;

import de.telnetec.api.scripting.ScriptAssignments;
import de.telnetec.ports.View;

import java.awt.datatransfer.Transferable;

public class CopyTool extends Copy {

  private String toolText;
  
  @Override
  public Class getDataClass() {
    return String.class;
  }
  @Override
  protected void setData(Object data) {
    toolText = (String) data;
  }
  @Override
  protected Transferable createTransferable(View viewWindow) {
    String sketchText = 
      ScriptAssignments.toSketchText(toolText, "Copied Tool");
    return new CopyTransferable(this, sketchText, null, null);
  }
}
