/*
 * Turns an inspector edit into a script that assigns the value to a named field of the inspected
 * PGElement.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

public class SetPGFieldByScriptAttr extends ScriptAttr {

    public SetPGFieldByScriptAttr(int inspector, int group, int position, int id, String fieldname) {
        super(inspector, group, position, id);
        this.fieldname = fieldname;
    }

    private String fieldname;

    protected String generateScript(Dispatcher d, String value, Inspectable o) {
        // For label P, field size and value 2, this gives "P.size=2", with the value inserted
        // unquoted.
        return ((PGElement) o).label + "." + this.fieldname + "=" + value;
    }

}
