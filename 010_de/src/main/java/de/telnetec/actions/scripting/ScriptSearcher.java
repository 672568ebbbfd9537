/*
 * Searches the code of every script in the groups named by getScriptKeys, then in the "Simple
 * Script" and "customActionScripts" groups, and replaces text in them. search fills a match list
 * that next and previous step through. replaceAll and countScripts walk the same groups in the
 * same order. SearchDialog compares countScripts with its last value to decide whether to call
 * refresh and search again. select and describe turn a stored match into an editor selection and
 * into a line and column text.
 */
package de.telnetec.actions.scripting;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine;

/**
 * Verwaltet globale Suche ueber alle Skripte und liefert Treffer als
 * SearchMatch Eintraege, die Schluessel, Script und Positionsangaben enthalten.
 */
final class ScriptSearcher {

    private final ScriptEngine scripts;
    private final OpenScriptFrame frame;
    /**
     * Filled in group order, then script order, then text order; cleared at the start of each
     * search.
     */
    private final List<SearchMatch> matches = new ArrayList<>();
    /**
     * Index of the match shown last; -1 means none has been shown since the last search.
     */
    private int currentIndex = -1;

    ScriptSearcher(ScriptEngine scripts, OpenScriptFrame frame) {
        this.scripts = scripts;
        this.frame = frame;
    }

    void search(String query, boolean caseSensitive, boolean wholeWord, boolean regex) {
        matches.clear();
        Pattern pat = buildPattern(query, caseSensitive, wholeWord, regex);

        for (String polygon : scripts.getScriptKeys()) {
            List<Script> list2 = scripts.getScripts(polygon);
            collectMatches(polygon, list2, pat);
        }
        List<Script> list2 = scripts.getScripts("Simple Script");
        collectMatches("Simple Script", list2, pat);

        List<Script> custom = scripts.getScripts("customActionScripts");
        collectMatches("customActionScripts", custom, pat);

        currentIndex = -1;
    }

    SearchMatch next() {
        if (matches.isEmpty()) {
            return null;
        }
        // Wraps around: with 3 matches, index 2 goes to 0, and -1 after a search goes to 0.
        currentIndex = (currentIndex + 1) % matches.size();
        return matches.get(currentIndex);
    }

    SearchMatch previous() {
        if (matches.isEmpty()) {
            return null;
        }
        // -1 is treated as 0, so right after a search previous returns the last match; with 3
        // matches, (0 - 1 + 3) % 3 = 2.
        currentIndex = (Math.max(currentIndex, 0) - 1 + matches.size()) % matches.size();
        return matches.get(currentIndex);
    }

    private void collectMatches(String key, List<Script> list, Pattern pat) {
        // Groups the engine returns as null, and scripts with null code, add no matches.
        if (list == null) {
            return;
        }
        for (Script s : list) {
            String content = s.getCode();
            if (content == null) {
                continue;
            }
            Matcher m = pat.matcher(content);
            // Each find continues after the previous match, so matches never overlap and a script
            // can add several entries.
            while (m.find()) {
                matches.add(new SearchMatch(key, s, m.start(), m.end()));
            }
        }
    }

    private Pattern buildPattern(String query, boolean caseSensitive, boolean wholeWord, boolean regex) {
        // Without the regex option the query is quoted, so characters such as "." or "*" match
        // literally.
        String pattern = regex ? query : Pattern.quote(query);
        if (wholeWord) {
            // The non-capturing group keeps an alternation inside both boundaries: "a|b" becomes
            // \b(?:a|b)\b rather than \ba|b\b.
            pattern = "\\b(?:" + pattern + ")\\b";
        }
        // MULTILINE lets ^ and $ match at each line break of a script. A malformed regex makes
        // Pattern.compile throw PatternSyntaxException, which is not caught here.
        int flags = Pattern.MULTILINE;
        if (!caseSensitive) {
            flags |= Pattern.CASE_INSENSITIVE;
        }
        return Pattern.compile(pattern, flags);
    }

    void select(SearchMatch m) {
        frame.showScriptSelection(m.key, m.script, m.start, m.end);
    }

    String describe(SearchMatch m) {
        String content = m.script.getCode();
        if (content == null) {
            return "Übereinstimmung";
        }
        int line = 1, col = 1;
        for (int i = 0; i < m.start && i < content.length(); i++) {
            if (content.charAt(i) == '\n') {
                line++;
                col = 1;
            } else {
                col++;
            }
        }
        return "Übereinstimmung in Zeile " + line + ", Spalte " + col;
    }

    SearchSummary replaceAll(String query, String replacement, boolean caseSensitive, boolean wholeWord, boolean regex) {
        int count = 0;
        SearchMatch first = null;

        Pattern pat = buildPattern(query, caseSensitive, wholeWord, regex);
        // Without the regex option the replacement is quoted, so "$" and "\" are inserted
        // literally; with it, group references such as $1 work.
        String repl = regex ? replacement : Matcher.quoteReplacement(replacement);

        for (String polygon : scripts.getScriptKeys()) {
            List<Script> list2 = scripts.getScripts(polygon);
            // The first match of a group is searched before that group is rewritten, so its
            // offsets refer to the text as it was before replacing.
            if (first == null) {
                first = firstMatchIn(polygon, list2, pat);
            }
            count += replaceInList(polygon, list2, pat, repl);
        }
        List<Script> simple = scripts.getScripts("Simple Script");
        if (first == null) {
            first = firstMatchIn("Simple Script", simple, pat);
        }
        count += replaceInList("Simple Script", simple, pat, repl);

        List<Script> custom = scripts.getScripts("customActionScripts");
        if (first == null) {
            first = firstMatchIn("customActionScripts", custom, pat);
        }
        count += replaceInList("customActionScripts", custom, pat, repl);

        return new SearchSummary(count, first);
    }

    private int replaceInList(String key, List<Script> list, Pattern pat, String replacement) {
        if (list == null) {
            return 0;
        }
        int count = 0;
        for (Script s : list) {
            String content = s.getCode();
            if (content == null) {
                continue;
            }
            Matcher m = pat.matcher(content);
            // The finds are counted first, because replaceAll returns only the new text and no
            // count; it replaces the same non-overlapping matches that find visits.
            int localCount = 0;
            while (m.find()) {
                localCount++;
            }
            // Scripts without a match are left alone and setCode is not called for them.
            if (localCount > 0) {
                String replaced = pat.matcher(content).replaceAll(replacement);
                s.setCode(replaced);
                count += localCount;
            }
        }
        return count;
    }

    private SearchMatch firstMatchIn(String key, List<Script> list, Pattern pat) {
        if (list == null) {
            return null;
        }
        for (Script s : list) {
            String content = s.getCode();
            if (content == null) {
                continue;
            }
            Matcher m = pat.matcher(content);
            if (m.find()) {
                return new SearchMatch(key, s, m.start(), m.end());
            }
        }
        return null;
    }

    /**
     * SearchDialog calls this before each new global search, so the frame saves its editor state
     * before the scripts are searched.
     */
    void refresh() {
        frame.saveEditorState();
    }

    /**
     * Counts the scripts in the same groups that search visits; a group returned as null counts as
     * zero.
     */
    int countScripts() {
        int sum = 0;
        for (String polygon : scripts.getScriptKeys()) {
            List<Script> list = scripts.getScripts(polygon);
            if (list != null) {
                sum += list.size();
            }
        }
        List<Script> simple = scripts.getScripts("Simple Script");
        if (simple != null) {
            sum += simple.size();
        }
        List<Script> custom = scripts.getScripts("customActionScripts");
        if (custom != null) {
            sum += custom.size();
        }
        return sum;
    }
}
