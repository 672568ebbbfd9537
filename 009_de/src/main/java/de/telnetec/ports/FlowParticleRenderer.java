/*
 * Animates a field of particles laid on a screen grid. Each frame, every particle draws a short
 * streak along the projected flow at its position: forward in the start colour and backward in the
 * end colour. It then drifts along that flow. Grids, random offsets and the two colour ramps are
 * cached, and initialize rebuilds them when the frame's spacing or colours or the bounds differ
 * from the cached ones. A particle whose colour index reaches 50 is restarted and walked back
 * upstream.
 */
package de.telnetec.ports;

import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ColorUtils;

import java.awt.Color;
import java.awt.Graphics;

public class FlowParticleRenderer {

  double[][] offsetX;
  double[][] offsetY;
  int[][] colorIndex;
  int frameCount= 0;
  boolean initialized= false;
  double spacing;
  double minY, maxY, minX, maxX;
  int cols, rows;
  Color[] startColors, endColors;
  Color startColor, endColor;
  
  private void initialize(Frame2 frame, double startX, double endX, double startY, double endY, ViewPort c) {
    if (frame.spacing!=spacing 
    || startX!=minX 
    || endX!=maxX 
    || startY!=minY 
    || endY!=maxY
    || !startColor.equals(frame.startColor)
    || !endColor.equals(frame.endColor)
    ) {
      initialized= false;
    }
    if (!initialized) {
      startColor= frame.startColor;
      endColor= frame.endColor;
      spacing= frame.spacing;
      minX= startX;
      maxX= endX;
      minY= startY;
      maxY= endY;
      // Adds three cells beyond the span: a width of 800 at spacing 20 gives 40 + 3 = 43 columns.
      cols= (int) ((maxX - minX) / spacing) + 3;
      rows= (int) ((maxY - minY) / spacing) + 3;
      offsetX= new double[cols][rows];
      offsetY= new double[cols][rows];
      colorIndex= new int[cols][rows];
      initialized= true;
      for (int x= 0; x < cols; x++)
        for (int y= 0; y < rows; y++) {
          // Starting offsets lie between -jitter/2 and 0, and colour indices are spread over 0 to
          // 49 so particles start at different points of the ramp.
          offsetX[x][y]= frame.jitter * (Math.random() * -0.5);
          offsetY[x][y]= frame.jitter * (Math.random() * -0.5);
          colorIndex[x][y]= (int) (Math.random() * 50);
        }
      // Only entries 0 to 49 are filled. The blend weight bump(i/50) rises from 0 at i=0 to 1 at
      // i=25 and falls back to about 0.08 at i=49.
      startColors= new Color[55];
      endColors= new Color[55];
      for (int i= 0; i < 50; i++) {
        startColors[i] = ColorUtils.blendColors(frame.startColor, c.renderer.background, bump(i / 50.0));
        endColors[i] = ColorUtils.blendColors(frame.endColor, c.renderer.background, bump(i / 50.0));
      }
    }
  }
  
  double bump(double t) {
    return t * (1 - t) * 4;
  }

  public void render(Caption cam, Graphics g, Frame2 frame, ViewPort c) {
		if (!(c instanceof EuclideanPort))
			return;
    double x, y;
    double lx, ly;
    Vec v= new Vec();
    Location l;
    int px, py, qx, qy;
    double startX= 0;
    double startY= 0;
    double endX= c.getWidth();
    double endY= c.getHeight();
    double factor= frame.strength;
    initialize(frame, startX, endX, startY, endY, c);
    double lineLength;
    double max= frame.maxLength;
    cam.begin();
    for (int xi= 0; xi < cols; xi++)
      for (int yi= 0; yi < rows; yi++) {
        px= (int) (startX + offsetX[xi][yi] + xi * spacing);
        py= (int) (startY + offsetY[xi][yi] + yi * spacing);
        c.layoutManager.fromScreen(px, py, v);
        l= cam.project(v);
        x = l.getX();
        // Screen y grows downward, so the projected y is negated.
        y = -l.getY();
        lx= (x) * (factor * 10.0);
        ly= (y) * (factor * 10.0);
        lineLength= Math.sqrt(lx * lx + ly * ly);
        // Caps the streak at maxLength and keeps its direction: (30,40) has length 50, and a cap
        // of 25 scales it to (15,20).
        if (lineLength > max) {
          lx= (lx) / lineLength * max;
          ly= (ly) / lineLength * max;
        }
        g.setColor(startColors[colorIndex[xi][yi]]);
        g.drawLine(px, py, px + (int) lx, py + (int) ly);
        g.setColor(endColors[colorIndex[xi][yi]]);
        g.drawLine(px, py, px - (int) lx, py - (int) ly);
        colorIndex[xi][yi]++;
        offsetX[xi][yi]+= lx * frame.step;
        offsetY[xi][yi]+= ly * frame.step;
        if (colorIndex[xi][yi] >= 50) {
          // restart the particle and move it back along the flow
          colorIndex[xi][yi]= 0;
          offsetX[xi][yi]= frame.jitter * (Math.random() * -0.5);
          offsetY[xi][yi]= frame.jitter * (Math.random() * -0.5);
          // Twenty steps against the local flow place the restarted particle upstream of its grid
          // point.
          for (int i= 0; i < 20; i++) {
            qx= (int) (startX + offsetX[xi][yi] + xi * spacing);
            qy= (int) (startY + offsetY[xi][yi] + yi * spacing);
            c.layoutManager.fromScreen(qx, qy, v);
            l= cam.project(v);
            x = l.getX();
            y = -l.getY();
            lx= (x) * (factor * 10.0);
            ly= (y) * (factor * 10.0);
            lineLength= Math.sqrt(lx * lx + ly * ly);
            if (lineLength > max) {
              lx= (lx) / lineLength * max;
              ly= (ly) / lineLength * max;
            }
            offsetX[xi][yi]-= lx * frame.step;
            offsetY[xi][yi]-= ly * frame.step;
          }
        }
      }
    cam.end();
  }
}
