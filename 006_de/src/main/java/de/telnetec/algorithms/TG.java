/*
 * Builds a PGTG from map elements, which are either selected directly or taken from a single
 * selected IFS, and draws its text form at a view position. setParents records the parent count n.
 * createOutputs then copies each parent into tg.elements and ANDs that parent's flags into the
 * PGTG's flags, after which the PGTG sets up its frames and rebuilds. recalc does nothing, so the
 * PGTG reflects the parents only as they were when it was created.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGCurve;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGMap;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.Selection;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TG extends AlgorithmBase implements Definable, Drawable {
  private PGTG tg;
  private int n;

  public TG() {
    int[] dims = {0, 200, 7, 5, 4, 4, 4};
  }

  @Override
  public final int getDrawMode() {
    return 0;
  }

  @Override
  public final void recalc() {}

  @Override
  public final void setParents(PGElement[] elements) {
    super.setParents(elements);
    n=elements.length;
  }

  @Override
  public final void defineFrom(Selection q) {
    // a selected IFS is replaced by its maps
    if (q.otherCount()==1 && q.getOther(0) instanceof PGIFS) {
      IFS ifs=(IFS)q.getOther(0).algorithm;
      q.clear();
      // The selection is cleared first, so only the IFS's maps become parents.
      for (PGMap map : ifs.maps) {
        q.addMap(map);
      }
    }
    PGElement[] elements=new PGElement[q.mapCount()];
    for (int i=0; i<elements.length; i++) {
      elements[i]=q.getMap(i);
    }
    setParents(elements);
  }

  @Override
  public final PGElement[] createOutputs(Dispatcher geom) {
    outputs = new PGElement[1];
    outputs[0] = new PGTG(geom);
    outputs[0].algorithm = this;
    tg=(PGTG)outputs[0];
    // n must equal parents.length, which holds when setParents has run before this.
    tg.elements=new PGCurve[n];
    for (int i=0; i<n; i++) {
      tg.elements[i]=(PGCurve)parents[i];
      // Each flag is combined with &=, so one parent lacking a property clears it; the starting
      // flag values come from PGTG.
      tg.showAll&=((PGCurve)parents[i]).similarity;
      tg.showNames&=((PGCurve)parents[i]).isometry;
      tg.showPoints&=((PGCurve)parents[i]).affine;
      // A parent allows hyperbolic frames if it is moebius or a similarity, and allows vector
      // frames if it is not moebius or is a similarity.
      tg.useHyperbolicFrames&=((PGCurve)parents[i]).moebius||((PGCurve)parents[i]).similarity;
      tg.useVectorFrames&=!((PGCurve)parents[i]).moebius||((PGCurve)parents[i]).similarity;
    }
    tg.initFrames();
    tg.rebuild();
    System.err.println(tg.getPattern());
    return outputs;
  }

  @Override
  public final int selectionState(Selection q) {
    return 0;
  }

  @Override
  public final boolean canDefine(Selection q) {
    // Accepts exactly one selected IFS, or at least one selected map; defineFrom handles both
    // cases.
    if (q.otherCount()==1 && q.getOther(0) instanceof PGIFS) {
      return true;
    }
    if (q.mapCount()>0) {
      return true;
    }
    return false;
  }

  @Override
  public final void draw(Graphics g, int wpx, int wpy, ViewPort port) {
    g.setColor(port.background.blackColor);
    Font f=g.getFont();
    g.setFont(FormulaJsonReader.NAME_FONT);
    // The text is drawn 10 pixels right of and below the given position, and the previous font is
    // restored afterwards.
    g.drawString(tg.toString(), wpx+10, wpy+10);
    g.setFont(f);
  }
}
