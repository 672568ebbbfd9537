/*
 * Tree folder for one occasion; toString localizes the key scripts.<occasion>, for example
 * scripts.Draw, and the tree argument is ignored.
 */
package de.telnetec.api.scripting;

import de.telnetec.controls.Messages;

public final class OccasionGroup {
	private String occasion;

	public OccasionGroup(ScriptTreeModel tree, String occasionName) {
		occasion = occasionName;
	}

	@Override
	public final String toString() {
		return Messages.getString("scripts." + occasion);
	}

	public final String getOccasion() {
		return occasion;
	}
}
