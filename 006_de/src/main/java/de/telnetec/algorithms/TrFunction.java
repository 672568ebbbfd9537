/*
 * Holds a function element with no parents. Its text is set through one inspector attribute, id
 * 171, and passed on to the PGFunction output. The algorithm is independent, adds itself to a
 * construction as a function, and can be defined from any selection. recalc and all move callbacks
 * do nothing, and isSameAs returns false for every algorithm, so no two instances count as
 * duplicates.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.Selection;
import de.telnetec.geometry.formula.ScriptValue;
import de.telnetec.inspector.ApplyAttribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

@Load
public class TrFunction extends AlgorithmBase implements Definable, Drawable, LocusPoint {

  private ScriptValue tf;
  private String text;
  private static Vector attributes;
  private static Property applyAttribute=new ApplyAttribute(0, 1, 2, 171);

  static {
    attributes=new Vector();
    attributes.add(applyAttribute);
  }

  @Override
  public final Vector<Property>getAttributes() {
    return attributes;
  }

  @Override
  public final void setValue(Property p, AttributeValue val) throws PropertyException {
    switch (p.getId()) {
    case 171:
      // setValue needs createOutputs to have run, since it forwards the text to outputs[0].
      text=val.getString();
      ((PGFunction)outputs[0]).setText(text);
      return;
    }
    // Any id other than 171 raises PropertyException.
    throw new PropertyException(this, p, null);
  }

  @Override
  public final Object getValue(Property p, GeometryContext c) throws PropertyException {
    switch (p.getId()) {
    case 171:
      return text;
    }
    throw new PropertyException(this, p, null);
  }

  public final String getText() {
    return text;
  }

  /**
   * Stores the text only; unlike setValue, this does not update the output.
   */
  public final void setText(String cx) {
    this.text=cx;
  }

  public final ScriptValue getFormula() {
    return tf;
  }

  /**
   * The formula is only stored and returned here; nothing in this class evaluates it.
   */
  public final void setFormula(ScriptValue tf) {
    this.tf=tf;
  }

  @Override
  public final void recalc() {
  }

  @Override
  public final void addTo(Construction ac) {
    ac.addFunction(this);
  }

  @Override
  public final boolean isIndependent() {
    return true;
  }

  @Override
  public final void setParents(PGElement[] elements) {
    // Parents are a copy of the given array; defineFrom passes an empty one.
    this.parents = (PGElement[])elements.clone();
  }

  @Override
  public final PGElement[] createOutputs(Dispatcher geom) {
    outputs = new PGElement[1];
    outputs[0] = new PGFunction(geom);
    outputs[0].algorithm = this;
    return outputs;
  }

  @Override
  public final void defineFrom(Selection q) {
    setParents(new PGElement[]{});
  }

  @Override
  public final boolean canDefine(Selection q) {
    return true;
  }

  @Override
  public final int selectionState(Selection q) {
    return 0;
  }

  @Override
  public final void draw(Graphics g, int wpx, int wpy, ViewPort port) {
    g.setColor(port.background.mixSelection(0.8));
    Font f=g.getFont();
    g.setFont(FormulaJsonReader.TITLE_FONT);
    // Draws the label Funct 4 pixels right and 15 down, then restores the previous font.
    g.drawString("Funct",wpx+4,wpy+15);
    g.setFont(f);
  }

  @Override
  public final void beginMove(PGElement by, Vec delta) {}

  @Override
  public final void beginFreeMove() {}

	@Override
	public final boolean isSameAs(Algorithm otherAlgo) {
		return false;
	}

  @Override
  public final void prepareMove() {}

  @Override
  public final void moveTo(Complex move) {}

  @Override
  public final void endMove() {}
}
