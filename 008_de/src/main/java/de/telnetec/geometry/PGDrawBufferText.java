/*
 * Geometry element that carries a draw buffer and a plain text, returns that text as its value
 * string and dispatches visitors to its own visit overload.
 */
package de.telnetec.geometry;

import de.telnetec.api.DrawBuffer;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.VertexHit;

public class PGDrawBufferText extends AbstractDockablePG {
    private String text = "";
    public DrawBuffer buffer = new DrawBuffer();

    public PGDrawBufferText(Dispatcher ports) {
        super(ports);
    }

    public void setText(String text){
        // Stored as given; toValueString returns it unchanged, and it starts as the empty string.
        this.text=text;
    }

    @Override
    public String toValueString(Context acc) {
        return text;
    }

    @Override
    public VertexHit accept(ElementVisitor visitor) {
        return visitor.visit(this);
    }
}
