/*
 * Script entry that holds a name, an item list and code text. It offers no panel, its reset does
 * nothing, and completion listeners are notified only when a subclass calls fireChanged.
 */
package de.telnetec.actions.scripting;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ScriptEntry extends ScriptBase {
    protected String name;
    protected List<ScriptItem> items = new ArrayList<>();
    private List<CompletionListener> listeners = new ArrayList<>();
    protected String code;

    public ScriptEntry() {
    }

    public ScriptEntry(String name, List<ScriptItem> items, String code) {
        this.name = name;
        // Keeps the caller's list reference, so later changes made through either reference are
        // shared.
        this.items = items;
        this.code = code;
    }

    @Override
    public JPanel createPanel() {
        // Always returns null, so callers get no panel from this class.
        return null;
    }

    @Override
    public List<ScriptItem> getItems() {
        return items;
    }

    @Override
    public void addListener(CompletionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(CompletionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void reset() {
    }

    /**
     * Calls changed on each listener in the order it was added. A listener added twice is called
     * twice.
     */
    protected void fireChanged() {
        for (CompletionListener listener : listeners) {
            listener.changed();
        }
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }
}
