/*
 * Turns an inspector edit into a script that assigns the value to a field of the inspected
 * algorithm's first output element.
 */
package de.telnetec.inspector;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.ports.Dispatcher;

public class SetAlgFieldByScriptAttr extends ScriptAttr {

    protected String fieldname;

    public SetAlgFieldByScriptAttr(int inspector, int group, int position, int id, String fieldname) {
        super(inspector, group, position, id);
        this.fieldname = fieldname;
    }

    protected String generateScript(Dispatcher d, String value, Inspectable o) {
        // For output label A, field size and value 3, this gives "A.size=3". The value is inserted
        // as script text, unquoted.
        return ((Algorithm) o).getOutput()[0].label + "." + this.fieldname + "=" + value;
    }
}
