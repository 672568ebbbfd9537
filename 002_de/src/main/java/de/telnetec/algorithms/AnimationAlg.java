/*
 * Builds a PGAnimation that moves one input element along the other, and draws a play or pause
 * image with a caption. createOutput picks the animation type from the classes of the mover and
 * the road, and from whether a basis applies. It then links the road and mover and starts the
 * animation running. recalc does nothing. drawMe shows the image chosen by active and labels it
 * "mover on road".
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.PGAnimation;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ResourceImage;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Animates an element along a path and shows a play/pause button.
 */
public class AnimationAlg extends AbstractAlgorithm implements DisplayableAlgorithm {

  public void recalc() {}

  public void setInput(PGElement[] in) {
    super.setInput(in);
    // Loads both button images each time input is set.
    buffer1 = ResourceImage.getImage("play.png");
    buffer2 = ResourceImage.getImage("pause.png");
        
    System.out.println("buffer1 = " + buffer1);
  }

  public PGElement[] createOutput(Dispatcher dispatcher) {
    PGAnimation n = new PGAnimation(dispatcher);
    output = new PGElement[]{n};
    n.algorithm = this;

    PGElement mover = input[0];
    PGElement road = input[1];
    // The basis-specific cases are tested before their plain forms, because the plain tests would
    // match them too. If no case matches, type keeps the value PGAnimation gives it.
    if (mover instanceof PGPoint && road instanceof PGSegment 
            && mover.algorithm.getBasis() != null)
        n.type = PGAnimation.PLSEGBASIS;
    else
    if (mover instanceof PGPoint && road instanceof PGSegment)
        n.type = PGAnimation.PLSEG;
    else
    if (mover instanceof PGLine && road instanceof PGPoint 
            && mover.algorithm.getGeo() instanceof EuclideanBasis)
        n.type = PGAnimation.LPBASIS;
    else
    if (mover instanceof PGPoint && road instanceof PGLine)
        n.type = PGAnimation.PL;
    else
    if (mover instanceof PGLine && road instanceof PGPoint)
        n.type = PGAnimation.LP;
    else
    if (mover instanceof PGPoint && road instanceof PGArc)
        n.type = PGAnimation.PCARC;
    else
    if (mover instanceof PGPoint && road instanceof PGConic
            && mover.algorithm instanceof PointOnCircleBasis)
        n.type = PGAnimation.PCBASIS;
    else
    if (mover instanceof PGPoint && road instanceof PGConic)
        n.type = PGAnimation.PC;
    n.road = road;
    n.mover = mover;

    // The new animation starts in the running state.
    n.run.setValue(true);
    return output;
  }

  /**
   * Returns 0 for more than two lines, and 1 for one line; any other count returns 2.
   */
  public int message(PGSet pset) {
    if (pset.numLines() > 2)
      return 0;
    if (pset.numLines() == 1)
      return 1;
    return 2;
  }

  public boolean valid(PGSet set) {
    return set.numLines() == 2;
  }

  /**
   * When true, buffer1 (play.png) is drawn; otherwise buffer2 (pause.png) is drawn.
   */
  public boolean active = false;

  private Image buffer1;
  private Image buffer2;

  protected void drawText(int x, int y, String text, ViewPort myPort, Graphics g) {
    Font f = g.getFont();
    g.setFont(FontData.tinyFont);
    g.setColor(myPort.colorSpace.getLabelColor());
    // Draws the caption 4 pixels right of and 28 pixels below the image origin.
    g.drawString(text, x + 4, y + 28);
    // Restores the caller's font.
    g.setFont(f);
  }

  public void drawMe(Graphics g, int x, int y, ViewPort myPort) {
    g.setColor(myPort.colorSpace.getHighlight(0.8));

    g.drawImage((active?buffer1:buffer2), x, y, myPort);

    drawText(x, y, input[0].label + " on " + input[1].label, myPort, g);
  }

}
