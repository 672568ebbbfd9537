/*
 * Static helpers around the syntax text area's SearchEngine for a search in one editor. They build
 * a SearchContext from the options, run the search, and turn the result's start offset into a
 * one-based line and column inside a localized template. The private constructor keeps the class
 * from being instantiated.
 */
package de.telnetec.actions.scripting;

import org.fife.ui.rsyntaxtextarea.DocumentRange;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;

import de.telnetec.controls.TextTemplates;

import java.util.regex.PatternSyntaxException;

public final class SearchHelper {

    private SearchHelper() {
    }

    static SearchResult find(
            RSyntaxTextArea textArea,
            String searchText,
            boolean caseSensitive,
            boolean wholeWord,
            boolean regex,
            boolean forward
    ) {
        SearchContext context = createSearchContext(searchText, caseSensitive, wholeWord, regex, forward);
        try {
            return SearchEngine.find(textArea, context);
        } catch (PatternSyntaxException e) {
            return new SearchResult();
        }
    }

    static SearchContext createSearchContext(
            String searchText,
            boolean caseSensitive,
            boolean wholeWord,
            boolean regex,
            boolean forward
    ) {
        SearchContext context = new SearchContext();
        context.setSearchFor(searchText);
        context.setMatchCase(caseSensitive);
        context.setWholeWord(wholeWord);
        context.setRegularExpression(regex);
        context.setSearchForward(forward);
        return context;
    }

    static String describeResult(RSyntaxTextArea textArea, SearchResult result, String noMatchText, String matchTemplateText) {
        if (result == null || !result.wasFound()) {
            return noMatchText;
        }

        DocumentRange range = result.getMatchRange();
        if (range == null) {
            // Without a range the "[$l:$c]" placeholder becomes "???".
            return TextTemplates.replace(matchTemplateText, "[$l:$c]", "???");
        }

        int offset = range.getStartOffset();
        int line;
        int column;
        try {
            line = textArea.getLineOfOffset(offset) + 1;
            column = offset - textArea.getLineStartOffset(line - 1) + 1;
        } catch (Exception e) {
            // Any failure to map the offset falls back to the same "???" text as a missing range.
            return TextTemplates.replace(matchTemplateText, "[$l:$c]", "???");
        }
        return TextTemplates.replace(matchTemplateText, "[$l:$c]", "[" + line + "," + column + "]");
    }
}
