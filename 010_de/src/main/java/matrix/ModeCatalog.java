package matrix;

import de.telnetec.controls.CindyFunction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Loads modes and actions from the port's menus and from the toolbar settings
 * in {@link de.telnetec.controls.Settings}, and extracts their texts from
 * the resource bundle.
 */
final class ModeCatalog {

    private static final Logger LOG = Logger.getLogger("de.telnetec.mcp.ModeCatalog");

    /**
     * The menus whose entries are collected. The toolbars are read from the
     * settings.
     */
    private static final String[] DEFAULT_MENUS = {
        "cinderella.menu.default",
        "cinderella.file.menu.default",
        "cinderella.edit.menu.default",
        "cinderella.script.menu.default",
        "cinderella.help.menu.default"
    };

    /**
     * English bundle, loaded on the first lookup that needs it and then kept. Guarded by the
     * synchronized lookupText.
     */
    private static ResourceBundle messageBundle;

    private ModeCatalog() {
    }

    /**
     * Collects all modes and actions of the port's menus and toolbars. Entries
     * appearing in several menus are kept only once.
     *
     * @param useMainBundle whether the texts are taken from the localized
     *                      messages instead of the English bundle
     */
    static List<ModeEntry> collectModes(de.telnetec.ports.Port port, boolean useMainBundle) {
        // Keyed by class name, so one function reached through several menu strings is kept once.
        // putIfAbsent keeps the first entry, and the linked map keeps the order of first
        // occurrence.
        Map<String, ModeEntry> entries = new LinkedHashMap<>();
        for (String menuString : toolbarNames()) {
            ModeEntry entry = loadMode(port, menuString, useMainBundle);
            if (entry != null) {
                entries.putIfAbsent(entry.function().getClassName(), entry);
            }
        }
        return new ArrayList<>(entries.values());
    }

    /** Loads a single mode or action given by a menu string, or null. */
    static ModeEntry loadMode(de.telnetec.ports.Port port, String menuString, boolean useMainBundle) {
        String kindString = menuString.trim();
        // Only strings of the form name(...) reach the registry. Separators and bare names give
        // null.
        if (kindString.isEmpty() || kindString.indexOf('(') < 0 || !kindString.endsWith(")")) {
            return null;
        }
        try {
            CindyFunction[] functions = port.functionRegistry.lookup(kindString, false);
            // The lookup must give exactly one non-null function. An empty or ambiguous result is
            // skipped.
            if (functions.length != 1 || functions[0] == null) {
                return null;
            }
            CindyFunction function = functions[0];
            if (!(function instanceof de.telnetec.modes.Mode) && !(function instanceof de.telnetec.actions.Action)) {
                return null;
            }
            String key = function.getMessageKey();
            // The help key never uses the main bundle. An entry counts as available when the port
            // offers it or an installed function has the same class name.
            return new ModeEntry(
                kindString,
                function,
                lookupText(key + ".name", useMainBundle),
                lookupText(key + ".tooltip", useMainBundle),
                lookupText(key + ".message", useMainBundle),
                lookupText(key + ".help", false),
                port.isAvailable(function) || containsSameFunction(port.installedFunctions, function)
            );
        } catch (RuntimeException | LinkageError e) {
            // Lookup and class loading failures are logged at debug level only. One broken entry
            // skips that entry, not the whole collection.
            LOG.debug("No mode or action " + menuString, e);
            return null;
        }
    }

    /** The class name of a function without the de.telnetec. prefix. */
    static String toShortName(CindyFunction function) {
        // Replaces every occurrence, not only a leading one; "de.telnetec.modes.Mode" gives
        // "modes.Mode".
        return function.getClassName().replace("de.telnetec.", "");
    }

    /** Compares the functions by class name. */
    private static boolean containsSameFunction(CindyFunction[] functions, CindyFunction function) {
        for (CindyFunction candidate : functions) {
            if (candidate != null && candidate.getClassName().equals(function.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With useMainBundle false, the English bundle is tried first. When it is not used or lacks
     * the key, Messages is asked. A blank text is returned as null.
     */
    private static synchronized String lookupText(String key, boolean useMainBundle) {
        String text = null;
        if (!useMainBundle) {
            try {
                if (messageBundle == null) {
                    messageBundle = ResourceBundle.getBundle("Messages", Locale.ENGLISH);
                }
                text = messageBundle.getString(key);
            } catch (MissingResourceException e) {
                // not every menu entry has a message, help or tooltip
            }
        }
        if (text == null) {
            text = de.telnetec.controls.Messages.getString(key, null);
        }
        return text != null && !text.isBlank() ? text : null;
    }

    /**
     * All menu entries from the known menus and the toolbars of the settings,
     * in order of first occurrence and trimmed.
     */
    private static List<String> toolbarNames() {
        List<String> normalMenus = new ArrayList<>();
        for (String menu : DEFAULT_MENUS) {
            normalMenus.add(de.telnetec.controls.Settings.getString(menu));
        }
        // Properties give names in no defined order, so they are sorted to make the toolbar order
        // stable.
        Set<String> settings = new TreeSet<>(de.telnetec.controls.Settings.getProperties().stringPropertyNames());
        for (String setting : settings) {
            // Accepts every "toolbar.builtin." setting and names like
            // "cinderella.<word>Port.toolbar".
            if (setting.startsWith("toolbar.builtin.") || setting.matches("cinderella\\.\\w+Port\\.toolbar")) {
                normalMenus.add(de.telnetec.controls.Settings.getString(setting));
            }
        }
        List<String> collectedMenuStrings = new ArrayList<>();
        for (String normalMenu : normalMenus) {
            // A menu absent from the settings yields null and is skipped.
            if (normalMenu == null) {
                continue;
            }
            for (String menuString : normalMenu.split(";")) {
                menuString = menuString.trim();
                // The literal "null" and empty parts between semicolons are dropped. Duplicates
                // keep their first position.
                if (!menuString.isEmpty() && !menuString.equals("null") && !collectedMenuStrings.contains(menuString)) {
                    collectedMenuStrings.add(menuString);
                }
            }
        }
        return collectedMenuStrings;
    }

    /**
     * The detailed description of a mode or action as plain text, read from
     * the local documentation. Null when the action has no documentation
     * page or the page does not exist. Read errors are rethrown.
     */
    static String loadHelpText(ModeEntry entry, boolean useMainBundle) {
        try {
            if (entry.helpPath() == null) {
                return null;
            }
            String helpPath = entry.helpPath();
            String anchor = null;
            // "page.html#part" becomes the file "page.html" and the anchor "part".
            int i = helpPath.indexOf('#');
            if (i >= 0) {
                anchor = helpPath.substring(i + 1);
                helpPath = helpPath.substring(0, i);
            }
            File file = new File(useMainBundle ? de.telnetec.controls.Documentation.getLocalizedDir() : de.telnetec.controls.Documentation.getDocRoot(), helpPath);
            // useMainBundle first tries the localized directory; the doc root is the second try.
            if (!file.isFile()) {
                // fall back to the untranslated page
                file = new File(de.telnetec.controls.Documentation.getDocRoot(), helpPath);
            }
            if (!file.isFile()) {
                return null;
            }
            String html = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            // Only the part from the first <article up to the last </article>.
            int start = html.indexOf("<article");
            int end = html.lastIndexOf("</article>");
            // Without an article element, or with the end before the start, the whole page is
            // used.
            String body = start >= 0 && end > start ? html.substring(start, end) : html;
            if (anchor != null) {
                String section = extractSection(body, anchor);
                // An anchor that cannot be found leaves the whole article.
                if (section != null) {
                    body = section;
                }
            }
            return HelpText.toText(body);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The URL of the online version of an action's documentation, or null when
     * there is no documentation page.
     */
    static String helpUrl(ModeEntry entry, boolean useMainBundle) {
        if (entry.helpPath() == null) {
            return null;
        }
        String baseUrl = useMainBundle ? de.telnetec.controls.Documentation.getDocBaseUrl() : "https://doc.example/";
        // The anchor stays in the path, so the link points to the section. The base must end with
        // a slash.
        return baseUrl + entry.helpPath();
    }

    /**
     * Cuts the part of a html document starting at the element with the given
     * id. For a heading, up to but excluding the next heading of the same or an
     * upper level; for another element, up to the next heading or the next
     * element with an id. Returns null when the id cannot be found.
     */
    private static String extractSection(String html, String id) {
        // Pattern.quote makes regex characters in the id match literally. The id attribute must be
        // double-quoted and preceded by whitespace.
        Pattern anchorPattern = Pattern.compile("<(\\w+)[^>]*\\sid=\"" + Pattern.quote(id) + "\"[^>]*>");
        Matcher anchorMatcher = anchorPattern.matcher(html);
        if (!anchorMatcher.find()) {
            return null;
        }
        String tag = anchorMatcher.group(1).toLowerCase();
        Pattern nextSectionPattern;
        if (tag.matches("h[1-6]")) {
            // For h3 this is "<h[1-3][\s>]": the section stops at the next h1, h2 or h3 and keeps
            // deeper headings.
            nextSectionPattern = Pattern.compile("<h[1-" + tag.charAt(1) + "][\\s>]");
        } else {
            // For other elements, the section stops at any heading or at any element with an id
            // except an a tag.
            nextSectionPattern = Pattern.compile("<h[1-6][\\s>]|<(?!a\\b)\\w+[^>]*\\sid=\"");
        }
        Matcher nextSectionMatcher = nextSectionPattern.matcher(html);
        // The search starts after the opening tag so the anchor does not end its own section. With
        // no further match, the section runs to the end.
        int end = nextSectionMatcher.find(anchorMatcher.end()) ? nextSectionMatcher.start() : html.length();
        return html.substring(anchorMatcher.start(), end);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast is erased, so the original throwable is thrown as is. The return type lets
        // callers write "throw sneakyThrow(t)".
        throw (E) thrown;
    }
}
