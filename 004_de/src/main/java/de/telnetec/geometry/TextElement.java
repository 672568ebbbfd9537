/*
 * Shows editable text. Text changes are passed on to the algorithm, which must be an EditableText,
 * and each change is followed by an update. Attribute 60, named "currenttext", sets the source
 * text and the text at init time and is read back as a string value.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.EditableText;
import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.DrawableElement;
import de.telnetec.ports.PortFactory;

public final class TextElement extends TextBase {

    public TextElement(CindyController c) {
        super(c);
    }

    @Override
    public final DrawableElement accept(PortFactory portFactory) {	
        return portFactory.createPort(this);
    }

    // stores the text and hands it on to the editable text
    @Override
    public final void setText(String text){
        // Sets both text and edit text on the algorithm, then updates it.
        this.text=text;
        ((EditableText) algorithm).setText(text);
        ((EditableText) algorithm).setEditText(text);
        algorithm.update();
    }

    @Override
    public final void initAttribute(int attribute, Expression initval, Construction context) {
        switch (attribute) {
        case 60:
            // An empty expression leaves the text unchanged.
            if (initval.isEmpty())
                return;
            // The same TEXT formatting feeds both the source text and the displayed text.
            setSourceText(initval.format(Formats.TEXT));
            setText(initval.format(Formats.TEXT));
            break;
        default:
            super.initAttribute(attribute, initval, context);
            break;
        }
    }

    @Override
    public final int getAttributeId(String name) {
        // Maps the name to id 60, which initAttribute and evaluateAttribute handle. Other names go
        // to the superclass.
        if (name.equals("currenttext")) return 60;
        return super.getAttributeId(name);
    }
	

    @Override
    public final void evaluateAttribute(int key, FormulaNode param) {
        switch (key) {
        case 60:
            // Reads currentText, not `text`, into the string result.
            param.result = param.asNamed();
            ((StringValue) param.result).setValue(currentText);
            return;
        }
        super.evaluateAttribute(key, param);
    }
    
    @Override
    public final void setWidth(Complex c){
        // The real part is truncated, e.g. 120.7 gives width 120, and then the algorithm is
        // updated.
        width = (int)c.real;
        algorithm.update();
    }
		

}
