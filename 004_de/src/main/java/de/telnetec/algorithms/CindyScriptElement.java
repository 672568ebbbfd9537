/*
 * Algorithm behind a single on-screen CindyScript element. createElements builds that element,
 * keeps it in script and links it back through its owner field, so script stays null until
 * createElements has run. The algorithm adds no terms, reports kind 0, always counts as visible,
 * gives an empty label and recomputes on every update.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyScript;
import de.telnetec.geometry.Label;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Construction;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * The algorithm for the CindyScriptElements shown on screen.
 * 
 */
@Load
public class CindyScriptElement extends Algorithm {

  /**
   * the CindyScript element.
   */
  private CindyScript script;

  @Override
  public final PGElement[] createElements(final Construction construction) {
    this.elements = new PGElement[1];
    this.elements[0] = new CindyScript(construction);

    this.script = (CindyScript) this.elements[0];
    this.script.owner = this;

    return this.elements;
  }

  @Override
  public final void setElements(final PGElement[] e) {
    super.setElements(e);
  }

  @Override
  public final boolean setInput(final Vector parents) {
    return super.setInput(parents);
  }

  @Override
  public final int getKind() {
    return 0;
  }

  @Override
  public final boolean isVisible() {
    return true;
  }

  @Override
  public final void collect(final Vector terms) {

  }

  @Override
  public final void update() {
    this.recompute();
  }

  @Override
  public final String getLabel(final Label l) {
    return "";
  }

}
