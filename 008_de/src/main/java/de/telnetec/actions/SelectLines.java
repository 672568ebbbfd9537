/*
 * Selects construction elements by the line element type, then refreshes the kernel so the
 * selection is shown.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGLine;
import de.telnetec.ports.View;

public class SelectLines extends Action {
    @Override
    public void perform(View context, boolean alt){
        dispatcher.construction.selectByType(PGLine.class);
        dispatcher.refreshKernel();
	}
}
