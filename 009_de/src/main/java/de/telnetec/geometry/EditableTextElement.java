/*
 * A text element whose display text and width feed an EditableText algorithm; each change ends
 * with a label refresh.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.EditableText;
import de.telnetec.math.Complex;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortFactory;

public class EditableTextElement
    extends TextPG
{

    public ElementPort accept(PortFactory f) {
	return f.createPort(this);
    }

    public void setDisplayText(String t) {
	displayText = t;
	((EditableText)algorithm).parse(t);
	((EditableText)algorithm).addTextPiece(t);
	algorithm.refreshLabel();
    }
    
    public void setWidth(Complex e) {
	// Only the real part counts, truncated, so 2.7 gives index 2.
	setTypeIndex((int)e.re);
	algorithm.refreshLabel();
    }
}
