/*
 * Lists the attribute names of an inspectable value as script strings. It walks child inspectables
 * depth-first, so each object's own names come before those of its children. Values that are not
 * inspectable give Nada with no type error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Vector;

public class OpListAttributes extends Term {
    public OpListAttributes(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }
        FormulaValue val = argus[0].evaluate();
        if (val instanceof Inspectable) {
            Inspectable target = (Inspectable) val;
            CEnum ret = new CEnum();
            addAtts(target, ret);
            return ret;
        }
        return Nada.INSTANCE;
    }

    /**
     * Appends into the one shared result list. Duplicate names across parents and children are
     * kept, and null child slots are skipped.
     */
    private void addAtts(Inspectable target, CEnum ret) {
        Vector atts = target.getInspectableAttributes();
        for (int i = 0; i < atts.size(); i++) {
            Attribute att = (Attribute) atts.elementAt(i);
            // Names come from ATT.Helper.attToString applied to the attribute id.
            ret.add(new FormulaString(csc, ATT.Helper.attToString(att.getId())));
        }

        Inspectable[] children = target.getInspectableChildren();
        for (int i = 0; i < children.length; i++) {
            Inspectable child = children[i];
            if (child != null) {
                addAtts(child, ret);
            }
        }
    }
}
