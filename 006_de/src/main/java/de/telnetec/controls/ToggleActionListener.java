/*
 * Switches a DialogBase between its expanded and collapsed title on each action event. The
 * expanded flag is flipped first, and the title object is chosen from it: the expanded one when
 * the flag becomes true, the collapsed one otherwise. applyTitle then shows that title, and
 * updateButtons gets the stored flag and buttons along with the title text from before the switch.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener implements ActionListener
{
	private DialogBase target;

	private de.telnetec.toolkit.ExpandedTitle firstAction;
	private de.telnetec.toolkit.CollapsedTitle secondAction;
	private boolean active;
	private de.telnetec.toolkit.ActionButton firstState, secondState;

	ToggleActionListener(DialogBase owner, de.telnetec.toolkit.ExpandedTitle firstAction,
			de.telnetec.toolkit.CollapsedTitle secondAction, boolean active,
			de.telnetec.toolkit.ActionButton firstState, de.telnetec.toolkit.ActionButton secondState)
	{
		this.target = owner;
		this.firstAction = firstAction;
		this.secondAction = secondAction;
		this.active = active;
		this.firstState = firstState;
		this.secondState = secondState;
	}

	@Override
    public final void actionPerformed(ActionEvent e)
	{
		// Read before the switch, because target.title is replaced two lines below.
		String oldTitle = target.title.getText();
		// switch between the expanded and the collapsed title
		target.expanded = !target.expanded;
		target.title = target.expanded ? firstAction : secondAction;
		DialogBase.applyTitle(target, target.title);
		// The active value is fixed at construction and never changes here; only target.expanded
		// alternates.
		target.updateButtons(active, firstState, oldTitle, secondState);

	}
}
