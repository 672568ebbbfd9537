/*
 * Sets a named inspector attribute on an attribute node tree from script, using the text of the
 * third operand as the value; it always yields the empty node.
 */
package de.telnetec.geometry.formula;

import de.telnetec.AttributeSetter;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.inspector.AttributeNode;

// set("...",...) for the script inspector window

public class InspectorSetFormula
        extends OperatorBase {


    public InspectorSetFormula(CindyScriptCompiler c) {
        super(c);
    }

    public de.telnetec.math.Value execute() {
        de.telnetec.math.Value base = args[0].execute();
        de.telnetec.math.Value name = args[1].execute();
        if (name.typeCode() == 13) {
            String propertyName = name.emptyText();
            // The value is evaluated only when the compiler is enabled and the base is an
            // attribute node, and an empty value sets nothing.
            if (((ScriptCompiler)compiler).enabled && base instanceof AttributeNode) {
                de.telnetec.math.Value value = args[2].execute();
                if (!value.isEmpty()) {
	                String valueString = value.emptyText();
	                setInspectorValue((AttributeNode)base, propertyName, valueString);
                }
            }

        }
        return de.telnetec.math.EmptyNode.INSTANCE;
    }

    /**
     * Searches depth-first: a node's children are tried only if the node itself rejects the label,
     * and the search stops at the first node that accepts it.
     */
    private boolean setInspectorValue(AttributeNode node, String label, String input) {
        if (!AttributeSetter.setAttribute(node, label, input)) {
            AttributeNode[] children = node.getChildArray();
            for (int i = 0; i < children.length; i++) {
                if (setInspectorValue(children[i], label, input) == true)
                    return true;
            }
            return false;
        } else {
            return true;
        }
    }
}
