/*
 * Shows the chooser's popup menu over its selected list, at the mouse position.
 */
package de.telnetec.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ToolbarPopupListener extends MouseAdapter
{
	private ToolbarChooser owner;

	ToolbarPopupListener(ToolbarChooser owner)
	{
		this.owner = owner;
	}

	@Override
    public final void mousePressed(MouseEvent e)
	{
		// The trigger is checked on both press and release, because platforms differ in which of
		// these events reports it.
		if (e.isPopupTrigger())
			owner.popupMenu.show(owner.selectedList, e.getX(), e.getY());
	}

	@Override
    public final void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
			owner.popupMenu.show(owner.selectedList, e.getX(), e.getY());
	}
}
