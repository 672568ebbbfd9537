/*
 * Tree label whose toString looks up the scripts.eventslabel message on each call; the tree
 * argument is unused.
 */
package de.telnetec.api.scripting;

import de.telnetec.controls.Messages;

final class EventsRootLabel {

	EventsRootLabel(ScriptTreeModel tree) {
	}

	@Override
	public final String toString() {
        return Messages.getString("scripts.eventslabel");
    }

}
