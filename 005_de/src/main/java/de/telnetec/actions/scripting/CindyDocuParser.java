/*
 * Finds local HTML reference pages for the built-in script functions and turns them into
 * completion entries. The constructor picks the folder for the current language, or falls back to
 * the one without a language folder. It then reads the alphabetic operator index and the
 * autocomplete stylesheet, and if the index was read it starts an IndexLoader with this parser on
 * a new thread. loadElements visits each class in the compiler's package that carries
 * CindyScriptFunction. For each one it uses a single regex on the index to get the page link and a
 * short text, then reads the linked page section. getElements loads on first use and returns a
 * copy, and it and loadElements both synchronize on the parser.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.Reflect;
import de.telnetec.controls.LocalizedStrings;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.CindyScriptFunction;
import de.telnetec.geometry.formula.FormulaScope;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CindyDocuParser {
    static final Logger logger = Logger.getLogger(CindyDocuParser.class.getName());

    /**
     * Not final, because the constructor replaces it with docRoot when the language folder has no
     * index.
     */
    private String docBase;
    private final String docRoot;

    /**
     * Keyed by the full sub-URL with its anchor, so a page is read and stored once for each anchor
     * asked for.
     */
    private final Map<String, String> pageCache = new HashMap<>();

    private final List<CompletionEntry> entries = new ArrayList<>();

    /**
     * When this is null or empty, findHref and findDescription return "" and no loader thread
     * starts.
     */
    private String indexHtml;
    private String cssText;

    public CindyDocuParser() {
        docBase = Application.getBaseDirectory() + "/Documentation/doc.telnetec.de/mkdocs/"
                + LocalizedStrings.getLanguage() + "/cindyscript/";
        docRoot = Application.getBaseDirectory() + "/Documentation/doc.telnetec.de/mkdocs/"
                + "cindyscript/";
        try {
            Path operatorIndexPath = Paths.get(docBase + "alphabetic-operator-index.html");
            if (!Files.exists(operatorIndexPath)) {
                // fall back to the documentation without language folder
                operatorIndexPath = Paths.get(docRoot + "alphabetic-operator-index.html");
                docBase = docRoot;
            }
            // When neither index exists, the constructor returns early, so indexHtml and cssText
            // stay null and getCss returns null.
            if (!Files.exists(operatorIndexPath)) {
                logger.log(Level.WARN, "Cindy doc index not found: " + operatorIndexPath);
                return;
            }
            System.out.println("operatorIndexPath = " + operatorIndexPath);
            // The index is decoded as UTF-8.
            indexHtml = new String(Files.readAllBytes(operatorIndexPath), StandardCharsets.UTF_8);
            cssText = readCss();
        } catch (IOException | URISyntaxException e) {
            // The error is only logged. The loader below starts only if the index was read before
            // the failure.
            logger.log(Level.FATAL, null, e);
        }
        if ((indexHtml != null) && (!indexHtml.isEmpty())) {
            Runnable indexLoader = new IndexLoader(this);
            new Thread(indexLoader).start();
        }
    }

    public String getBaseUrl() {
        return "file:" + docBase;
    }

    public synchronized List<CompletionEntry> getElements() {
        // Loading happens only while the list is empty, so a load that found nothing is tried
        // again on the next call.
        if (entries.isEmpty()) {
            try {
                if (false) {
                    throw (IOException) null;
                }
                loadElements();
            } catch (IOException e) {
                logger.log(Level.FATAL, null, e);
            }
        }
        // A copy is returned, so callers that clear or extend their list leave the cached entries
        // unchanged.
        return new ArrayList<>(entries);
    }

    public String getCss() {
        return cssText;
    }

    final synchronized void loadElements() {
        // Clearing first keeps a repeated load from adding duplicates.
        entries.clear();

        // one candidate for each signature
        for (Class opClass : Reflect.getAnnotatedClasses(CindyScriptCompiler.class.getPackage().getName(), CindyScriptFunction.class)) {
            CindyScriptFunction sf = (CindyScriptFunction) opClass.getAnnotation(CindyScriptFunction.class);
            // Only the first name in the annotation becomes an entry; further names get none.
            String opName = sf.names()[0];

            if (opName.equals("round"))
                System.out.println(opName);

            DocumentedCompletion element = new DocumentedCompletion(getBaseUrl(), cssText);
            int argCount = sf.argCount();

            // The result is "" when there is no index or no matching line. readSection then
            // returns "", and the URL below becomes the bare folder.
            String subUrl = findHref(opName, argCount);
            String fullcontents;
            try {
                fullcontents = readSection(subUrl);
            } catch (IOException e) {
                fullcontents = "";
                System.err.println("CindyDocu found no description for " + opName);
            }
            // TODO: parse html, extract application of interest, like
            // <pre> from <h2>Syntax</h2> to <h2> (including the latter?)
            String description = findDescription(opName, argCount);
            element.setArgCount(argCount);
            element.setDescription(fullcontents);
            element.setUrl("file:" + docBase + subUrl);
            element.setName(opName);
            element.setScope(FormulaScope.Core);
            element.setShortDescription(description);
            System.out.println("element = " + element);
            entries.add(element);
        }
    }

    private String readCss() throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader fin = new BufferedReader(new InputStreamReader(Cindy.class.getClassLoader().getResourceAsStream("autocomplete.css"), StandardCharsets.UTF_8))) {
            String inputLine;
            while ((inputLine = fin.readLine()) != null) {
                // Lines are joined without separators, so the CSS is held as one line.
                sb.append(inputLine);
            }
        }
        return sb.toString();
    }

    private String readSection(String subUrl) throws IOException {
        // E.g. "acos-?x#math.acos.real"
        if (subUrl.isEmpty()) {
            return "";
        }
        // "acos-?x#math.acos.real" gives page "acos-?x" and anchor "math.acos.real". A sub-URL
        // without "#" throws, and loadElements catches that.
        String[] processmethodarguments = subUrl.split("#");
        if (processmethodarguments.length < 2)
            throw new IOException("Anchor not found");
        String urlpart = processmethodarguments[0]; // e.g. acos-?x
        String anchor = processmethodarguments[1]; // math.acos.real
        String pagecontent = pageCache.get(subUrl);
        if (pagecontent == null) {
            Path docPath = Paths.get(docBase + urlpart);
            System.out.println("docPath = " + docPath);
            // If the literal name does not exist, "?" becomes "%3F", "+" becomes a space and
            // ".html" is added, so "acos-?x" becomes "acos-%3Fx.html". If that file is missing
            // too, readAllBytes throws NoSuchFileException.
            if (!Files.exists(docPath)) {
                String encoded = urlpart.replace("?", "%3F").replace("+", " ");
                docPath = Paths.get(docBase + encoded + ".html");
            }
            System.out.println("alt docPath = " + docPath);
            pagecontent = new String(Files.readAllBytes(docPath), StandardCharsets.UTF_8);
            pageCache.put(subUrl, pagecontent);
        }
        String searchtext = "<h4 id=\"" + anchor + "\">";
        int dd = pagecontent.indexOf(searchtext);
        if (dd != -1) {
            String part = pagecontent.substring(dd);
            String[] delimiters = { "<hr>", "<hr/>", "<h4 id=", "</article>" };
            int min = Integer.MAX_VALUE;
            for (String del : delimiters) {
                // The search starts at index 3, so the "<h4 id=" of the section's own heading
                // cannot end it. The section runs to the earliest delimiter, or to the end of the
                // page if there is none.
                int ddd = part.indexOf(del, 3);
                if (ddd != -1) {
                    min = Math.min(min, ddd);
                }
            }
            if (min != Integer.MAX_VALUE) {
                part = part.substring(0, min);
            }
            return cleanHtml(part);
        }
        return "";
    }

    private String findHref(String opName, int argCount) {
        if ((indexHtml == null) || indexHtml.isEmpty()) {
            return "";
        } else {
            Matcher matcher = entryPattern(opName, argCount).matcher(indexHtml);
            if (matcher.find()) {
                // 1 = href
                return matcher.group(1);
            } else {
                return "";
            }
        }
    }

    private String cleanHtml(String html) {
        return
        html.replaceAll("<a class=\"headerlink\" href=\"[^\"]*\" title=\"Permanent link\">¶</a>", "")
            .replaceAll("(?i)<a.*?>", "")
            .replaceAll("(?i)</a>", "")
            .replaceAll("(?i)<br />", "");
    }

    private String findDescription(String opName, int argCount) {
        if ((indexHtml == null) || indexHtml.isEmpty()) {
            return "";
        } else {
            // This compiles and runs the same pattern as findHref; only the first matching index
            // line counts.
            Matcher matcher = entryPattern(opName, argCount).matcher(indexHtml);
            if (matcher.find()) {
                // 2 = description
                return stripTags(matcher.group(2));
            } else {
                return "";
            }
        }
    }

    private String stripTags(String input) {
        // The non-greedy match removes each tag on its own, so " <b>x</b> y " becomes "x y".
        return input.replaceAll("<.*?>", "").trim();
    }

    /**
     * Group 1 is the href and group 2 is the description up to "</li>". The last digit of argCount
     * is optional: 2 gives "\(2?\)", which matches "(2)" or "()". opName is matched as literal
     * text.
     */
    private Pattern entryPattern(String opName, int argCount) {
        // ".*?" does not cross line breaks, so the description must end with "</li>" on the same
        // line as its link. The code span may wrap the name in one span and may be followed by
        // whitespace before the parenthesis.
        return Pattern.compile(
                "<li><a href=\"([^\"]*)\"><code[^>]*>(?:<span[^>]*>)?" + Pattern.quote(opName) + "(?:</span>)?</code></a>(?:\\s*)\\(" + argCount + "?\\) (.*?)</li>");
    }
}
