/*
 * Result of ScriptSearcher.replaceAll: the number of replacements and the first match found before
 * anything was replaced, or null if there was none.
 */
package de.telnetec.actions.scripting;

final class SearchSummary {
    final int count;
    final SearchMatch firstMatch;

    SearchSummary(int count, SearchMatch firstMatch) {
        this.count = count;
        this.firstMatch = firstMatch;
    }
}
