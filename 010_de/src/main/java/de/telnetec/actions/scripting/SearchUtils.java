/*
 * Helpers for searching one RSyntaxTextArea with the library's SearchEngine, and for turning the
 * result into a status text with a 1-based line and column.
 */
package de.telnetec.actions.scripting;

import org.fife.ui.rsyntaxtextarea.DocumentRange;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;

import de.telnetec.controls.FileDialogs;

import java.util.regex.PatternSyntaxException;

public final class SearchUtils {

    private SearchUtils() {
    }

    static SearchResult findMatch(RSyntaxTextArea textArea, String search, boolean caseSensitive, boolean wholeWord, boolean regex, boolean forward) {
        SearchContext ctx = createContext(search, caseSensitive, wholeWord, regex, forward);
        try {
            // SearchEngine.find moves the selection to the match it finds.
            return SearchEngine.find(textArea, ctx);
        } catch (PatternSyntaxException e) {
            // A malformed regex gives an empty SearchResult, which formatResult reports as not
            // found.
            return new SearchResult();
        }
    }

    static SearchContext createContext(String search, boolean caseSensitive, boolean wholeWord, boolean regex, boolean forward) {
        SearchContext ctx = new SearchContext();
        ctx.setSearchFor(search);
        ctx.setMatchCase(caseSensitive);
        ctx.setWholeWord(wholeWord);
        ctx.setRegularExpression(regex);
        ctx.setSearchForward(forward);
        return ctx;
    }

    static String formatResult(RSyntaxTextArea textArea, SearchResult res, String notFoundMsg, String foundTemplate) {
        if (res == null || !res.wasFound()) {
            return notFoundMsg;
        }
        DocumentRange range = res.getMatchRange();
        if (range == null) {
            // "???" stands in for the position whenever no range is known or it cannot be mapped
            // to a line.
            return FileDialogs.replace(foundTemplate, "[$l:$c]", "???");
        }
        int offset = range.getStartOffset();
        int line, col;
        try {
            // getLineOfOffset is 0-based, hence +1; the column is the offset after the line start
            // plus one. For a line starting at 10 and offset 13: column 4.
            line = textArea.getLineOfOffset(offset) + 1;
            col = offset - textArea.getLineStartOffset(line - 1) + 1;
        } catch (Exception ex) {
            return FileDialogs.replace(foundTemplate, "[$l:$c]", "???");
        }
        return FileDialogs.replace(foundTemplate, "[$l:$c]", "[" + line + "," + col + "]");
    }
}
