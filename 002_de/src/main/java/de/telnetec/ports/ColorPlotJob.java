/*
 * Paints a rectangle of screen pixels into a transparent image in passes of growing detail. Each
 * pass fills n-by-n blocks with the oracle's color at the block center and then halves n, so
 * startRes 8 and endRes 1 give passes with n = 8, 4, 2 and 1. A repaint is requested after each
 * refining pass, and repeatInMillis asks for another run while n is at least endRes.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.math.Vec;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ColorPlotJob extends Job {
  private final int left;
  private final int right;
  private final int top;
  private final int bottom;
  
  private final ColorOracle v;
  
  private int n;
  
  private int i,j;
  private int startRes;
  private int endRes;
  
  BufferedImage image;
  private Graphics g;
  private GenericRenderer genericRenderer;
  
  public ColorPlotJob(
      GenericRenderer genericRenderer,
      int left, int right, int top, int bottom,
      ColorOracle v,
      int startRes, int endRes
  ) {
    super();
    this.genericRenderer = genericRenderer;
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
    this.v = v;
    
    // An empty or inverted rectangle leaves n at 0, so the job does nothing and no image is made.
    if (right-left>0 && bottom-top>0) {
      i = left;
      j = top;
      this.startRes = startRes;
      this.n = startRes;
      // endRes is at least 1, so once n reaches 0 the repeats end.
      this.endRes = Math.max(endRes, 1);
      
      
      this.image = 
        Java2DHelper.createTransparentImage(
            right-left, bottom-top);
      g = image.getGraphics();
      ((Graphics2D)g).setComposite(
          AlphaComposite.Src);
    } else {
      this.n = 0;
    }
  }
  
  public void returnToCache() {
    this.n = 0;
  }
  
  public void cancel() {
    // Setting n to 0 makes execute return at once and makes repeatInMillis return -1.
    this.n = 0;
  }
  
  public long repeatInMillis() {
    return n >= endRes ? 10 : -1;
  }
  
  public void execute() {
    if (n==0) return;
    long startime = System.currentTimeMillis();
    Vec p = new Vec(0, 0, 0);
    while (i<=right) {
      while (j<=bottom) {
        // refinement passes yield after 200ms and resume on the next run
        if (n<startRes && System.currentTimeMillis()-startime > 200)
          return;
        
        // Samples at the block center, which the viewport maps to a Vec before it is flipped in y.
        genericRenderer.viewport.toVec(i+n/2,j+n/2, p);
        p.flipY();
        g.setColor(v.getColor(p));
        g.fillRect(i-left,j-top, n,n);
        j += n;
      }
      j = top;
      i += n;
    }
    // i and j return to the corner only after a full pass; a pass cut short keeps them for the
    // next run.
    i = left;
    
    if (n<startRes && n>0) {
      Dispatcher.jobs.requestRepaint(genericRenderer.viewport);
    }
    
    // Integer halving: an odd n such as 5 goes to 2.
    n = (int)(n/2.);
  }
  
  
}
