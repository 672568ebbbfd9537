package app.gui;

// glyphs that do their own layout
public interface Layoutable {
  /**
   * Implementations consume p.children and append placed glyphs to p.elements.
   */
  abstract void layout(FormulaBox p);
  boolean isResolved();
  boolean isBreakable();
}
