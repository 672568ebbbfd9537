/*
 * Copies one tool as clipboard text: the string given to setArgument is converted by
 * Assignments.stringToCDY, with no image or PDF, so only the text flavor is offered.
 */
package de.telnetec.actions;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.ports.ViewPort;

import java.awt.datatransfer.Transferable;

public class CopyTool extends Copy {
	private String tool;
	public Class getArgumentType() {
		return String.class;
	}

	protected void setArgument(Object arg) {
		tool = (String) arg;
	}

	protected Transferable createTransferable(ViewPort curPort) {
		String result = Assignments.stringToCDY(tool, "Copied Tool");
		return this.new CindyTransferable(result,null,null);
	}
	
}
