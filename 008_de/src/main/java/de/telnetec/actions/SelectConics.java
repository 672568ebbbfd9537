/*
 * Selects construction elements by the conic element type, then refreshes the kernel so the
 * selection is shown.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGConic;
import de.telnetec.ports.View;

public class SelectConics extends Action {
    @Override
    public void perform(View context, boolean alt){
        dispatcher.construction.selectByType(PGConic.class);
        dispatcher.refreshKernel();
	}
}
