/*
 * Pooled stroke that draws one of three marks at a stored vector. Selection flags are read each
 * time stroke runs, so a queued stroke follows later changes to its selection.
 */
package de.telnetec.ports;

import de.telnetec.api.Selection;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Draws a highlight or selection mark at a vector, depending on the state of
 * an optional selection.
 */
public class VecPGEStroke extends AbstractStroke {

  private int type;

  private Vec myRef = new Vec(0, 0, 0);

  /**
   * When null, the mark is drawn unconditionally.
   */
  private Selection idea;

  public int getType() {
    return type;
  }

  private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
    public AbstractStroke create() {
      return new VecPGEStroke();
    }
  }, 5, 2000);

  public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
    switch (type) {
    case 500:
      if (idea == null || idea.isHighlight())
        myRenderer.drawPointHighlight(myRef, myGraphics);
      break;
    case 501:
      if (idea == null || idea.isSelected())
        myRenderer.drawPointSelection(myRef, myGraphics);
      break;
    case 502:
      // A line mark is drawn when its selection is either selected or highlighted.
      if (idea == null || idea.isSelected() || idea.isHighlight())
        myRenderer.drawLineSelection(myRef, myGraphics);
      break;
    default:
      // Types other than 500 to 502 throw only at drawing time.
      throw new IllegalStateException("unknown type");
    }
  }

  public static VecPGEStroke getOne(int type, Vec pt, Selection pge) {
    VecPGEStroke ps = (VecPGEStroke) cache.getOne();
    ps.setParams(pt, pge);
    ps.type = type;
    return ps;
  }

  public void setParams(Vec vec, Selection pge) {
    myRef.assign(vec);
    this.idea = pge;
  }

  public void returnToCache() {
    // Clearing the reference keeps a pooled stroke from holding on to an old selection.
    idea = null;
    cache.add(this);
  }

  public AbstractStroke getCopy() {
    // The copy shares the same Selection object and assigns the vector into its own.
    return getOne(type, myRef, idea);
  }

  public void assign(AbstractStroke other) {
    VecPGEStroke o = (VecPGEStroke) other;
    type = o.type;
    setParams(o.myRef, o.idea);
  }
}
