/*
 * Selects every construction element, then refreshes the kernel so the new selection is shown.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;

public class SelectAll extends Action {
    @Override
    public void perform(View context, boolean alt){
        dispatcher.construction.selectAll();
        dispatcher.refreshKernel();
	}
}
