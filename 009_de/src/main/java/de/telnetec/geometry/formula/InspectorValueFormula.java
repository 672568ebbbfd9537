/*
 * Looks up a named attribute on an attribute node and returns text of the form "localized label
 * (type name) = value". A first argument that is not a node, an empty name or a null attribute
 * value yields the empty value. findInspectorAttribute searches the node tree for the Attribute
 * descriptor whose id string equals the name, and that descriptor supplies the type name.
 */
package de.telnetec.geometry.formula;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeNames;
import de.telnetec.inspector.AttributeNode;

import java.util.Vector;

public class InspectorValueFormula extends OperatorBase {
	public InspectorValueFormula(CindyScriptCompiler sc) {
		super(sc);
	}
	public de.telnetec.math.Value execute() {
		de.telnetec.math.Value start = args[0].execute();
		// the second argument must be non-empty
		String name=null;
		if (!args[1].execute().isEmpty())
			name = args[1].execute().getText();
		else
			return de.telnetec.math.EmptyNode.INSTANCE;
		if (start instanceof AttributeNode) {
			AttributeNode anode = (AttributeNode) start;
			// The value comes from GetAttributeOperator.findAttribute, while the descriptor comes
			// from the recursive search below; the two lookups are separate.
			Object val = GetAttributeOperator.findAttribute(anode, name);
			if (val==null) return de.telnetec.math.EmptyNode.INSTANCE;
			Attribute att = findInspectorAttribute(anode, name);

			
			String dsc = de.telnetec.controls.Intl.getText("inspector."+name) + " (" + att.getTypeName()+")";
			String msg = dsc + " = " + GetAttributeOperator.toMathValue(val).getText();

			return new StringValue(compiler, msg);

		} else {
			return de.telnetec.math.EmptyNode.INSTANCE;
		}
	}
	private Attribute findInspectorAttribute(AttributeNode anode, String name) {
		Attribute att = null;
		Vector kids = anode.getChildren();
		// Direct children are checked first, and the first match wins.
		for (int i = 0; i < kids.size(); i++) {
			Attribute kid = (Attribute) kids.elementAt(i);
			if (AttributeNames.getIdString(kid.getId()).equals(name)) {
				att = kid;
				break;
			}
		}
		if (att==null) {
			AttributeNode[] body = anode.getChildArray();
			// look deeper into the attributes - subattributes may be hidden
			for (int i = 0; i < body.length; i++) {
				AttributeNode body1 = body[i];
				if (body1!=null) {
					att = findInspectorAttribute(body1, name);
					if (att!=null) return att;
				}
			}
		}
		// Null when neither this level nor any descendant has the id.
		return att;
	}
}
