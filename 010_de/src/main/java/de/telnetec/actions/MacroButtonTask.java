/*
 * Job that, when executed, asks the current application object to create a macro button.
 */
package de.telnetec.actions;

import matrix.StartJob;

import de.telnetec.Application;

class MacroButtonTask extends StartJob {
    final MacroButton owner;
    
    MacroButtonTask(MacroButton owner) {
        super();
        this.owner=owner;
    }

    @Override
    public void execute() {
        Application.current().createMacroButton();
    }

}
