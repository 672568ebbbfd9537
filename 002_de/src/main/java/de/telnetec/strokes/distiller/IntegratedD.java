package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;

import java.util.Iterator;
import java.util.Vector;

/**
 * This distiller creates strokes that are integrated
 * versions of the stroke it is distilling.  The
 * integration factor is specified in the constructor
 * and appended to the NAME constant to form the
 * distiller's name.
 */
public class IntegratedD extends AbstractDistiller {

  /**
   * Window size. A value of 0 makes the first update divide by zero.
   */
  private int integrateOver;
  private Data cur;
  private Stroke curStroke;
  public static String NAME = "INT";

  private int sumX;
  private int sumY;
  private int sumTime;

  private int tmpX;
  private int tmpY;
  private int tmpTime;

  public IntegratedD(int integrateOver) {
    this.integrateOver = integrateOver;
  }

  /**
   * Running sums over the last integrateOver points give a moving average. With a window of 3, the
   * third point emits the mean of points 0 to 2 and then subtracts point 0, the oldest in the
   * window. Strokes shorter than the window produce no output, and averages truncate toward zero.
   */
  public void update(StrokePt pt) {
    sumX += pt.getX();
    sumY += pt.getY();
    sumTime += pt.getTime();
    if (curStroke.size() >= integrateOver) {
      tmpX = sumX / integrateOver;
      tmpY = sumY / integrateOver;
      tmpTime = (sumTime / integrateOver);
      cur.integrated.add(StrokePt.getOne(tmpX, tmpY, tmpTime));
      StrokePt remove = curStroke.getPt(curStroke.size() -  integrateOver);
      sumX -= remove.getX();
      sumY -= remove.getY();
      sumTime -= remove.getTime();
    }
  }

  public void newStroke(Stroke stroke) {
    cur = new Data(integrateOver);
    // Stored under NAME alone, not getName(), so readers look it up as "INT".
    stroke.addDistilled(NAME, cur);
    curStroke = stroke;
    sumTime = 0;
    sumY = 0;
    sumX = 0;
  }

  public String getName() {
    return NAME + integrateOver;
  }

  public class Data {
    public int integrateOver;
    private Vector integrated;

    public Data(int i) {
      integrateOver = i;
      integrated = new Vector();
    }

    public Iterator iterator() {
      return integrated.iterator();
    }
  }
}
