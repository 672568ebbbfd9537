/*
 * Script task that sets a CindyObject's label appendix to the given text, or clears it with null
 * when the text is empty.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.api.ScriptTask;

final class LabelAppendixAction extends ScriptTask {
    private String label;
    private CindyObject cindyObject;
    
    LabelAppendixAction(GraphAlgorithm a, String label, CindyObject cindyObject) {
        super();
        this.label = label;
        this.cindyObject = cindyObject;
    }
    
    @Override
    public final void execute() {
        // An empty label is passed on as null instead of an empty string. A null label throws
        // NullPointerException at length().
        if(label.length()>0) cindyObject.setLabelAppendix(label);
        else cindyObject.setLabelAppendix(null);
    }
    
}
