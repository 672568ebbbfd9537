package matrix;

import de.telnetec.controls.Documentation;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Access to the CindyScript reference manual that is installed with Cinderella
 * (the {@code cindyscript} directory of the documentation).
 *
 * <p>The operator index ({@code alphabetic-operator-index.html}) is parsed into
 * {@link ReferenceEntry} objects, one for each overload of a function (each
 * number of arguments). The description of a function is taken from the linked
 * section of the manual itself.</p>
 *
 * <p>The manual is read either from the plain documentation directory or from
 * the localized one, according to the {@code use_locale} argument of the tool.
 * The index and the pages read are cached.</p>
 */
final class CindyScriptReference {

    private static final String INDEX_FILE = "alphabetic-operator-index.html";

    /** The cindyscript directory below the localized or the plain documentation directory. */
    private File referenceDirectory() {
        // The localized flag chooses which documentation root the manual is read from.
        File directory = localized
                ? Documentation.getLocalizedDir()
                : Documentation.getDocRoot();
        return new File(directory, "cindyscript");
    }

    /** Base URL of the reference, used for the "Source" links. */
    private String baseUrl() {
        return localized ? Documentation.getDocBaseUrl() : "https://manual.example/";
    }

    /**
     * Whether to use the localized manual of the installed user interface locale
     * instead of the English manual.
     */
    private final boolean localized;

    CindyScriptReference(boolean localized) {
        this.localized = localized;
    }

    /**
     * Matches one {@code <li>} item of the operator index: an optional link (file and anchor),
     * the signature in a {@code <code>} element, an optional text in parentheses and the rest
     * of the item.
     */
    private static final Pattern ITEM_PATTERN = Pattern.compile(
            "(?s)<li>\\s*(?:<a href=\"([^\"#]*)(?:#([^\"]*))?\">)?\\s*<code[^>]*>(.*?)</code>"
                    + "\\s*(?:</a>)?\\s*(?:\\(([^)]*)\\))?\\s*(.*?)</li>");

    /**
     * Built lazily by the first getEntries call and then kept; access goes through the
     * synchronized getEntries, which findByName and searchEntries also use.
     */
    private List<ReferenceEntry> entries;

    /** Pages of the manual, cached by file name. */
    private final Map<String, String> sectionCache = new HashMap<>();

    /** Whether the operator index of the reference is installed. */
    boolean isInstalled() {
        // Checked against the file system on every call, not cached.
        return new File(referenceDirectory(), INDEX_FILE).isFile();
    }

    /** All entries of the operator index, one per overload. */
    synchronized List<ReferenceEntry> getEntries() {
        if (entries == null) {
            // A read failure escapes as an unchecked IOException, and the entries stay unbuilt.
            String index = readFile(INDEX_FILE);
            index = extractArticle(index);
            List<ReferenceEntry> result = new ArrayList<>();
            Matcher matcher = ITEM_PATTERN.matcher(index);
            while (matcher.find()) {
                // Group 3 is the signature; backticks are removed and items with an empty
                // signature are skipped.
                String signature = HtmlText.toText(matcher.group(3))
                        .replace("`", "");
                signature = signature.trim();
                if (signature.isEmpty()) {
                    continue;
                }
                String file = matcher.group(1);
                // An empty href counts as no link, so sectionText returns null for such an entry.
                if (file != null && file.isEmpty()) {
                    file = null;
                }
                // Group 4 is the text in parentheses and group 5 is the rest of the item.
                String summary = matcher.group(4) == null ? "" : matcher.group(4).trim();
                result.add(new ReferenceEntry(signature, summary,
                        HtmlText.toText(matcher.group(5)), file, matcher.group(2), baseUrl()));
            }
            entries = result;
        }
        return entries;
    }

    /**
     * The overloads with the given name. The name may contain an arguments
     * suffix (e.g. "sort(1)"), which is ignored: the tool always reports all
     * overloads.
     */
    List<ReferenceEntry> findByName(String name) {
        String base = baseName(name);
        List<ReferenceEntry> result = new ArrayList<>();
        for (ReferenceEntry entry : getEntries()) {
            if (entry.getBaseName().equalsIgnoreCase(base)) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * All entries whose name or summary contains {@code text} (ignoring case),
     * entries matching the name first. The arguments suffix is removed from the
     * text, too, so that a signature copied from {@link #findByName} also
     * matches.
     */
    List<ReferenceEntry> searchEntries(String text) {
        String needle = baseName(text).toLowerCase(Locale.ROOT);
        List<ReferenceEntry> byName = new ArrayList<>();
        List<ReferenceEntry> bySummary = new ArrayList<>();
        for (ReferenceEntry entry : getEntries()) {
            // The else-if adds each entry at most once, and name matches come before summary
            // matches.
            if (entry.getBaseName().toLowerCase(Locale.ROOT).contains(needle)) {
                byName.add(entry);
            } else if (entry.getSummary().toLowerCase(Locale.ROOT).contains(needle)) {
                bySummary.add(entry);
            }
        }
        byName.addAll(bySummary);
        return byName;
    }

    /** The name of a signature without the arguments suffix. */
    private static String baseName(String text) {
        text = text.trim();
        int paren = text.indexOf('(');
        // For example "sort(1)" gives "sort"; a text that starts with "(" has paren 0 and is
        // returned unchanged.
        return paren > 0 ? text.substring(0, paren).trim() : text;
    }

    /** The full section of the manual that describes this entry, as plain text. */
    synchronized String sectionText(ReferenceEntry entry) {
        String file = entry.getFile();
        String anchor = entry.getAnchor();
        if (file == null || anchor == null) {
            return null;
        }
        String html = sectionCache.get(file);
        // Pages are cached per file; a missing file returns null and is not cached, so it is
        // looked for again next time.
        if (html == null) {
            File source = new File(referenceDirectory(), file);
            if (!source.isFile()) {
                return null;
            }
            html = extractArticle(readFile(file));
            sectionCache.put(file, html);
        }
        // The anchor is quoted, so regex characters in it match literally; group 1 holds the
        // heading level.
        Matcher title = Pattern.compile("<h([1-6])[^>]*\\sid=\""
                + Pattern.quote(anchor) + "\"").matcher(html);
        if (!title.find()) {
            return null;
        }
        // The section ends at the first horizontal rule, or at the first heading of the
        // same or a higher level that follows some text. Such headings that directly
        // follow the title, with no text in between, are skipped.
        Pattern end = Pattern.compile("(?s)<h[1-"
                + Integer.parseInt(title.group(1)) + "][\\s>].*?</h[1-6]>|<hr[^>]*>");
        int stop = html.length();
        // Searching starts after the closing tag of the title heading.
        int searchFrom = html.indexOf('>', html.indexOf("</h", title.end())) + 1;
        int sectionStart = searchFrom;
        Matcher next = end.matcher(html);
        while (next.find(searchFrom)) {
            // Tags are stripped, so headings with only markup between them count as directly
            // following the title.
            String between = html.substring(sectionStart, next.start())
                    .replaceAll("(?s)<[^>]+>", "");
            if (!between.isBlank() || next.group().startsWith("<hr")) {
                stop = next.start();
                break;
            }
            sectionStart = searchFrom = next.end();
        }
        // The text starts at the title, so the heading itself is included.
        return HtmlText.toText(html.substring(title.start(), stop));
    }

    /** Reads a file of the reference directory as UTF-8 text. */
    private String readFile(String name) {
        try {
            return Files.readString(new File(referenceDirectory(), name).toPath(),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /** The part of the page between the article tags (the content of the manual). */
    private static String extractArticle(String html) {
        int begin = html.indexOf("<article");
        int end = html.lastIndexOf("</article>");
        // Without a well-ordered pair of article tags the whole page is used; the result keeps the
        // opening tag and drops the closing one.
        return begin < 0 || end <= begin ? html : html.substring(begin, end);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
