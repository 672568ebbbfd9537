/*
 * A toolbar list entry that only shows text: it is gray and not selectable, is neither builtin nor
 * user-defined, and has no owner or toolbar name.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

class LabelEntry extends ToolbarEntry {
    private String label;
    private Dispatcher context;
    
    public LabelEntry (String label) {
        this.label = label;
    }


    public LabelEntry (String label, Dispatcher context) {
        this.label = label;
        this.context = context;
    }

    
    @Override
    public String getLabel () {
        // The label is a translation key; when a context is given, the Dispatcher's fileName and a
        // colon are appended, so translated text T and fileName F give "T F:".
        String result = Localizer.translate(label);
        if (context!=null)
            result += " " + context.fileName + ":";
        return result;
    }

    @Override
    public Color getColor () {
        return Color.gray;
    }
    
    @Override
    public String getToolbarName () {
        return null;
    }
    
    @Override
    public boolean isBuiltin () {
        return false;
    }

    @Override
    public boolean isUserDefined () {
        return false;
    }

    @Override
    public Dispatcher getOwner () {
        return null;
    }
    
    @Override
    public boolean isSelectable () {
        return false;
    }
    
}
