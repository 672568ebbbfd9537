/*
 * Handles mouse and key input on a text port. A press within 3 pixels of a column divider grabs
 * that divider, and a press in the right 10-pixel strip grabs the vertical scrollbar. Drags then
 * move that column width or the scroll offset relative to where the press happened. Clicks outside
 * the scrollbar are queued as jobs for the current mode. mousePressed stores the press point, the
 * port's offsets and the grabbed area, which mouseDragged and mouseClicked read afterwards, so
 * drags depend on a preceding press.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class TextPortListener implements CindyMouseListener {

  Vec pos = new Vec(0, 0, 0); // avoid garbage collection

  Dispatcher kernel;

  boolean mouseDown = false;

  MouseEvent lastEvent;

  private static final int NULL = 0;

  private static final int START = 1;

  private static final int LABEL = 2;

  private static final int ALG = 3;

  private static final int COORD = 4;

  private static final int SLIDER = 5;

  private static final int SLIDER_TOP = 6;

  private static final int SLIDER_BOT = 7;

  public Point start = new Point(0, 0);

  int xpos, ypos;
  int yoff;
  int xoff;
  TextPort po;
  int xold;
  /**
   * Area grabbed by the most recent press; it stays set after release until the next press.
   */
  int type;

  public TextPortListener(Dispatcher kernel) {
    this.kernel = kernel;      
  }

  public void mouseClicked(MouseEvent e) {
    // A click that ends a scrollbar press is not passed to the mode.
    if (type == SLIDER || type == SLIDER_TOP || type == SLIDER_BOT) {
      return;
    }
    ViewPort port = (ViewPort) e.getSource();

    port.toVecGrid(e.getPoint(), pos);

    Mode mode = (Mode) kernel.mode.value;
    // Polar ports ignore clicks unless the current mode accepts polar input.
    if (port.isPolar() && !mode.allowsPolar())
      return;
    Dispatcher.jobs.addJob(MouseClickedJob.getJob(mode, e, pos, port));
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    TextPort s = (TextPort) e.getSource();

    xpos = e.getX();
    ypos = e.getY();
    xoff = s.xoff;
    yoff = s.yoff;

    type = NULL;

    // Later tests overwrite earlier ones, so a divider hit beats a scrollbar hit; with posCoord at
    // width-9 and x at width-8, type ends as COORD.
    if (xpos > s.getWidth() - 10 && xpos < s.getWidth() && ypos > s.slitop
        && ypos < s.slibot)
      type = SLIDER;
    if (xpos > s.getWidth() - 10 && xpos < s.getWidth() && ypos < s.slitop)
      type = SLIDER_TOP;
    if (xpos > s.getWidth() - 10 && xpos < s.getWidth() && ypos > s.slibot)
      type = SLIDER_BOT;
    if (xpos < s.posCoord + 3 && xpos > s.posCoord - 3)
      type = COORD;
    if (xpos < s.posAlg + 3 && xpos > s.posAlg - 3)
      type = ALG;

    // xold keeps the width at press time; dragging adds the horizontal distance from the press to
    // it.
    switch (type) {
    case ALG:
      xold = s.bLabel;
      break;
    case LABEL:
      xold = s.bStart;
      break;
    case COORD:
      xold = s.bAlg;
      break;
    }
    // A scrollbar press acts at once, so clicking above or below the thumb scrolls without moving
    // the mouse.
    if (type == SLIDER || type == SLIDER_BOT || type == SLIDER_TOP)
      mouseDragged(e);
  }

  public void mouseDragged(MouseEvent e) {
    TextPort s = (TextPort) e.getSource();
    int i;

    switch (type) {
    case ALG:
      // Example: xold 40, pressed at x 100, dragged to 70 gives 10; dragged to 50 gives -10, which
      // is raised to the minimum of 5.
      i = xold + (e.getX() - xpos);
      s.bLabel = i < 5 ? 5 : i;
      break;

    case LABEL:
      i = xold + (e.getX() - xpos);
      s.bStart = i < 5 ? 5 : i;
      break;

    case COORD:
      i = xold + (e.getX() - xpos);
      s.bAlg = i < 5 ? 5 : i;
      break;

    case SLIDER:
      // Vertical drag distance is divided by slifact and taken from the press-time yoff, then kept
      // between height-4-all and head.
      i = yoff - ((int) ((e.getY() - ypos) / s.slifact));
      if (i + s.all < s.getHeight() - 4)
        i = s.getHeight() - 4 - s.all;
      s.yoff = (i > s.head) ? s.head : i;
      break;

    case SLIDER_BOT:
      // Uses the thumb length instead of the mouse position and the press-time yoff, so each event
      // on the track gives the same offset.
      i = yoff - ((int) ((-s.slitop + s.slibot) / s.slifact));
      if (i + s.all < s.getHeight() - 4)
        i = s.getHeight() - 4 - s.all;
      s.yoff = (i > s.head) ? s.head : i;
      break;
    case SLIDER_TOP:
      i = yoff - ((int) ((s.slitop - s.slibot) / s.slifact));
      if (i + s.all < s.getHeight() - 4)
        i = s.getHeight() - 4 - s.all;

      s.yoff = (i > s.head) ? s.head : i;

      break;
    }
    Dispatcher.jobs.requestRepaint(s);
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void keyTyped(KeyEvent e) {

  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      ((Mode) kernel.mode.value).deselect();
      ((Mode) kernel.mode.value).select();
    }

  }

}
