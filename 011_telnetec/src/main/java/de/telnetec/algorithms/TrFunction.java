package de.telnetec.algorithms;

import de.telnetec.controls.LabelFonts;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.DrawContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PointFunction;
import de.telnetec.inspector.ActionAttribute;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ConstructionElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ElementConverter;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

@Load
public class TrFunction extends Algorithm implements Definable, Configurable, Formulaic {

    de.telnetec.geometry.formula.Formula formula;

    String text;

    /**
     * The only inspector field is the function text.
     */
    protected static Vector attributes;

    private ConstructionElement[] constructionElements = new ConstructionElement[0];

    public static final Attribute TEXT_ATTRIBUTE = new ActionAttribute(
            0, 1, 2, "function.text");

    static {
        attributes = new Vector<>();
        attributes.add(TEXT_ATTRIBUTE);
    }

    @Override
    public Vector<Attribute> getInspectorFields() {
        return attributes;
    }

    @Override
    public void setAttribute(Attribute attribute, AttributeValue newValue)
            throws AttributeException {
        switch (attribute.getKey()) {
            // The text is copied to the PointFunction element too, so createElements must have run
            // first.
            case "function.text":
                setText(newValue.getString());
                ((PointFunction) this.elements[0]).setText(getText());
                break;
            default:
                throw new AttributeException(this, attribute, null);
        }
    }

    @Override
    public Object getAttribute(Attribute attribute) throws AttributeException {
        switch (attribute.getKey()) {
            case "function.text":
                return getText();
            default:
                throw new AttributeException(this, attribute, null);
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
     * There are no parents and no stored geometry to update here.
     */
    @Override
    public void recalc() {
    }

    PGPoint point;
    Vec tempVec;

    @Override
    public void accept(DrawContext ctx) {
        ctx.visit(this);
    }

    @Override
    public boolean isFormulaBased() {
        return true;
    }

    /**
     * All move hooks are empty, so dragging leaves this algorithm unchanged.
     */
    @Override
    public void prepareMove(PGElement element, Vec v) {
    }

    @Override
    public void setParents(PGElement[] parents) {
        // The array is cloned, and super.setParents is not called.
        this.parents = (PGElement[]) parents.clone();
    }

    @Override
    public PGElement[] createElements(AlgorithmPort world) {
        this.elements = new PGElement[]{new PointFunction(world)};
        this.elements[0].algorithm = this;
        return this.elements;
    }

    @Override
    public void startDragging() {
    }

    @Override
    public void initMove() {
    }

    @Override
    public void moveTo(Complex steps) {
    }

    @Override
    public void moveToStart() {
    }

    @Override
    public void moveToEnd() {
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        // A function always has no parents.
        setParents(new PGElement[0]);
    }

    @Override
    public boolean matches(AlgorithmArgs args) {
        // Accepts any arguments, and classify always gives 0.
        return true;
    }

    @Override
    public int classify(AlgorithmArgs args) {
        return 0;
    }

    @Override
    public void drawLabel(Graphics g, int x, int y, ElementConverter converter) {
        g.setColor(converter.palette.getFadedColor(0.8));
        Font font = g.getFont();
        g.setFont(LabelFonts.titleFont);
        g.drawString("Funct", x + 4, y + 15);
        g.setFont(font);
    }

    @Override
    public boolean isEquivalent(AlgorithmInterface other) {
        // Never equivalent, even to another function with the same text.
        return false;
    }
}
