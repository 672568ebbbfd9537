/*
 * Wraps a user-editable function text in a PGFunction output that has no parents. createInput
 * passes an empty parent array and createOutput makes the single PGFunction linked back to this
 * algorithm. The only inspector attribute, FUNCTION_TEXT, reads text, and writing it updates both
 * text and the output element. The text is stored here and in the element separately, so a change
 * made through setText alone does not reach the output.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.StringAttr;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

public class TrFunction extends AbstractAlgorithm implements Definable, DisplayableAlgorithm {

    /**
     * Only getFormula and setFormula touch this; recalc and the attribute methods leave it alone.
     */
    de.telnetec.geometry.formula.Formula formula;

    String text;

    /**
     * Built once in the static initializer and shared by every instance. getInspectableAttributes
     * returns this same Vector rather than a new one.
     */
    protected static Vector<Attribute> attributes;

    public static final Attribute TEXT_ATTRIBUTE = new StringAttr(
            ATT.TAB_INFO, ATT.G_INFO_FUNCTION, 2, ATT.FUNCTION_TEXT);

    static {
        attributes = new Vector<>();
        attributes.add(TEXT_ATTRIBUTE);
    }

    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    public void setAttribute(Attribute attribute, AttributeValue newValue)
            throws IllegalValueException, UnsupportedAttributeException {
        switch (attribute.getId()) {
            // The text is compiled into the PGFunction element too, so createOutput must have run
            // first.
            case ATT.FUNCTION_TEXT:
                // The text is stored first and then read back through getText, so the field and
                // the output element end up holding the same string.
                setText(newValue.getAsString());
                ((PGFunction) this.output[0]).setText(getText());
                break;
            default:
                // Any attribute other than FUNCTION_TEXT is rejected, here and in getAttribute
                // alike.
                throw new UnsupportedAttributeException(this, attribute, null);
        }
    }

    public Object getAttribute(Attribute attribute, CindyFormatter f)
            throws UnsupportedAttributeException {
        switch (attribute.getId()) {
            case ATT.FUNCTION_TEXT:
                return getText();
            default:
                throw new UnsupportedAttributeException(this, attribute, null);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public de.telnetec.geometry.formula.Formula getFormula() {
        return formula;
    }

    public void setFormula(de.telnetec.geometry.formula.Formula formula) {
        this.formula = formula;
    }

    /**
     * There are no parents and no stored geometry to update here: PGFunction evaluates the
     * formula whenever it maps a point.
     */
    public void recalc() {
    }

    PGPoint point;
    Vec tempVec;

    public void setInput(PGElement[] parents) {
        // The array is cloned, and super.setInput is not called.
        this.input = parents.clone();
    }

    public PGElement[] createOutput(Dispatcher world) {
        this.output = new PGElement[]{new PGFunction(world)};
        this.output[0].algorithm = this;
        return this.output;
    }

    public void createInput(PGSet args) {
        // An empty array, so input is set but holds no parents.
        setInput(new PGElement[0]);
    }

    public boolean valid(PGSet args) {
        // Accepts any arguments, and message always gives 0.
        return true;
    }

    public int message(PGSet args) {
        return 0;
    }

    public void drawMe(Graphics g, int x, int y, ViewPort port) {
        // Draws the caption 4 pixels right of and 15 below the given point in the label font, then
        // restores the caller's font.
        g.setColor(port.colorSpace.getHighlight(0.8));
        Font font = g.getFont();
        g.setFont(FontData.labelfont);
        g.drawString("Funct", x + 4, y + 15);
        g.setFont(font);
    }
}
