package de.telnetec.geometry;

import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;

/**
 * Element with value text
 */
public class TextElement extends Distance {
    
    /**
     * Describe this TextElement with the given formatter
     * @param formatter ElementFormatter used to format the text
     * @return String formated TextElement
     */
    public String describe(ElementFormatter formatter) {
        // The capacity of 30 is only a starting size; longer text grows the buffer.
        StringBuffer sb= new StringBuffer(30);
        formatter.appendText(sb, animationHandler);
        return sb.toString();
    }
    
    /**
     * Create a new TextElement port
     * @param pf PortFactory to create against
     * @return TextElement ElementPort3 port
     */
    public ElementPort3 accept(PortFactory pf) {
        // The factory overload is picked from the static type TextElement.
        return pf.createPort(this);
    }
}
