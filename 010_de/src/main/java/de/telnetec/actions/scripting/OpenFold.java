/*
 * Pairs a created Fold with its end offset, so that later ranges can find their enclosing parent.
 */
package de.telnetec.actions.scripting;

import org.fife.ui.rsyntaxtextarea.folding.Fold;

final class OpenFold {

	final Fold fold;

	final int endOffset;

	OpenFold(Fold fold, int endOffset) {
		this.fold = fold;
		this.endOffset = endOffset;
	}
}
