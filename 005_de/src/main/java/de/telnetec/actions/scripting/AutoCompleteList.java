/*
 * Builds the entry list for a script autocomplete popup from three sources: documented core
 * functions from the doc parser, symbols of the current formula context, and user-defined
 * functions. Each refreshItems call clears the inherited elements, refreshes the formula context,
 * adds each source, sorts the list and calls updateList. Core and formula-symbol entries are
 * filtered through a visibility flag per FormulaScope. The scope panel shows one checkbox per
 * scope, and each box's listener is given this list, the scope and the box. refreshItems expects
 * setFormulaContext to have been called, because the symbol and user-function steps read
 * formulaContext.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.LocalizedStrings;
import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.geometry.formula.FormulaScope;
import de.telnetec.geometry.formula.FormulaSymbol;
import de.telnetec.ports.CindyPort;

import java.awt.FlowLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AutoCompleteList extends AutoCompleteBase {

    private CindyDocuParser docParser = new CindyDocuParser();

    private JPanel scopePanel;
    /**
     * One flag per FormulaScope, all true at first. The core entries and the formula symbols of a
     * scope are left out while its flag is false.
     */
    Map<FormulaScope, Boolean> scopeVisibility = new HashMap<>();
    private CindyPort ports;

    private FormulaContext formulaContext;

    public AutoCompleteList(CindyPort ports) {
        super();
        this.ports = ports;
        // The inherited baseUrl and css come from the parser, so every entry built here links into
        // the same documentation folder and uses the same stylesheet.
        baseUrl = docParser.getBaseUrl();
        css = docParser.getCss();
        initScopeVisibility();
        buildScopePanel();
    }

    public AutoCompleteList(CindyPort ports, String baseURL, List<CompletionEntry> elements, String css) {
        super(baseURL, elements, css);
        this.ports = ports;
        initScopeVisibility();
    }

    public void setFormulaContext(FormulaContext formulaContext) {
        this.formulaContext = formulaContext;
    }

    private void initScopeVisibility() {
        // Every scope starts visible, which matches the checkboxes that buildScopePanel creates
        // already checked.
        for (FormulaScope scope : FormulaScope.values()) {
            scopeVisibility.put(scope, true);
        }
    }

    private void buildScopePanel() {
        scopePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        scopePanel.add(new JLabel(LocalizedStrings.getString("autocomplete.show")));
        for (FormulaScope scope : FormulaScope.values()) {
            // The label key is the prefix plus the enum constant name, so FormulaScope.Core looks
            // up "autocomplete.scopes.Core".
            JCheckBox checkBox = new JCheckBox(LocalizedStrings.getString("autocomplete.scopes." + scope.name()), true);
            checkBox.addActionListener(new ScopeToggleListener(this, scope, checkBox));
            scopePanel.add(checkBox);
        }
    }

    @Override
    public JPanel getPanel() {
        return scopePanel;
    }

    @Override
    public void refreshItems() {
        super.refreshItems();
        // The list is rebuilt from nothing on each call, so entries from the previous refresh do
        // not pile up.
        elements.clear();

        // CindyScript Core
        if (scopeVisibility.get(FormulaScope.Core))
            elements.addAll(docParser.getElements());

        // Benutzervariablen
        if (formulaContext != null)
            formulaContext.refresh();

        // This runs after the context refresh, so symbols and user functions are read in their
        // current state.
        addFormulaItems();
        addUserItems();
        // Sorting uses the natural order of CompletionEntry.
        Collections.sort(elements);
        updateList();
    }

    private void addFormulaItems() {
        if (ports == null)
            return;
        for (Map.Entry<String, FormulaSymbol> entry : formulaContext.getSymbols().entrySet()) {
            // Keys have the form name.argCount. For example, "sin.1" splits to ["sin","1"], which
            // gives name "sin" and 1 argument. A second part that is not a number makes parseInt
            // throw NumberFormatException.
            String[] split = entry.getKey().split("\\.");
            String type = entry.getValue().getType();
            FormulaScope domain = entry.getValue().getScope();
            if (!scopeVisibility.get(domain))
                continue;
            DocumentedCompletion ce = new DocumentedCompletion(baseUrl, css);
            ce.setArgCount(Integer.parseInt(split[1]));
            String fullName = CindyScriptParser.getFullName(entry.getKey());
            // When getFullName returns null, the part before the first dot is used as the name.
            ce.setName(fullName != null ? fullName : split[0]);
            ce.setType(type);
            ce.setScope(domain);
            elements.add(ce);
        }
    }

    private void addUserItems() {
        // The key supplies the argument count, and the map value is the name that is shown.
        for (Map.Entry<String, String> entry : formulaContext.getUserFunctions().entrySet()) {
            String[] split = entry.getKey().split("\\.");
            DocumentedCompletion ce = new DocumentedCompletion(baseUrl, css);
            ce.setArgCount(Integer.parseInt(split[1]));
            ce.setName(entry.getValue());
            ce.setScope(FormulaScope.User);

            // Versuche, Docu-Text aus dem Docu-Index zu holen
            String key = makeKey(ce.getName(), ce.getArgCount());
            String docText = formulaContext.getDocumentation().get(key);
            if (docText != null && !docText.isEmpty()) {
                // Unter HTML: keine Zeilenumbrüche im Tooltip, nur eine Zeile mit Ellipsis
                String firstLine = docText.split("\\r?\\n", 2)[0].replaceAll("<.*?>", "").trim();
                // Lines longer than 80 characters are cut to 77 characters plus "...". For
                // example, a 100-character line becomes exactly 80 characters.
                if (firstLine.length() > 80) {
                    firstLine = firstLine.substring(0, 77) + "...";
                }
                ce.setShortDescription(firstLine.replaceAll("<.*?>", "").trim());
                ce.setDescription(toHtml(docText));
            }

            // Einfache Deduplizierung
            if (!elements.contains(ce)) {
                elements.add(ce);
            }
        }
    }

    /**
     * All markup is escaped, then a short list of bare tags is restored. Tags with attributes stay
     * escaped, so "<b>x</b> & <a href>" becomes "<b>x</b> &amp; &lt;a href&gt;".
     */
    private static String toHtml(String text) {
        // Null or empty text returns "" instead of an empty HTML body.
        if (text == null || text.isEmpty()) return "";
        // Maximal einfach: Zeilenumbrüche -> <br>, Erhalt von Mini-HTML
        String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        // Erlaube <b>, <i>, <code>, <ul>, <li>, <br>, <p>, <pre>
        html = html.replaceAll("&lt;(/?)(b|i|code|ul|li|br|p|pre)&gt;", "<$1$2>");
        // "\r" is dropped before "\n" is replaced, so "a\r\nb" becomes "a<br>b" and not two
        // breaks.
        html = html.replace("\r", "").replace("\n", "<br>");
        return "<html><body style='font-family:sans-serif;'>" + html + "</body></html>";
    }

    private static String makeKey(String name, int argCount) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            // Only plain spaces are dropped; tabs and other whitespace stay in the key.
            if (ch != ' ') sb.append(Character.toLowerCase(ch));
        }
        return sb.append('.').append(argCount).toString();
    }
}
