/*
 * On a locale change, empties all four static inspector caches and replaces the shared placeholder
 * label, so captions and controls are rebuilt in the new language.
 */
package de.telnetec.inspector;

import de.telnetec.controls.Intl;
import de.telnetec.controls.LocaleListener;
import de.telnetec.toolkit.GuiFactory;

import java.util.Locale;

class InspectorLocaleListener implements LocaleListener {
    private final AbstractInspector inspector;

    InspectorLocaleListener(AbstractInspector inspector) {
        this.inspector = inspector;
    }

    public void onLocaleChanged(Locale loc) {
        // The caches are shared by every inspector, so this drops all of their cached controls,
        // though only this inspector rebuilds here.
        AbstractInspector.getCaptionCache().clear();
        AbstractInspector.getControlCache().clear();
        AbstractInspector.getFieldCache().clear();
        AbstractInspector.getBindingCache().clear();
        AbstractInspector.nothingShownText = GuiFactory.createLabel(Intl.getText("inspector.nothingshown"));
        this.inspector.rebuildCurrentTab();
    }
}
