/*
 * Records three input channels as a scrolling 100-column trace. Each update marks whether a
 * channel was seen low or high in the current column. Every speed updates it moves to the next
 * column, wrapping at 100. paint maps the columns so the newest finished column is at the left and
 * older ones run to the right. Each column is drawn as a dot at the low or high line, or as a
 * vertical bar when both levels were seen.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class Oszi extends Gate {

  /**
   * Column currently being filled, always 0 to 99 because it wraps at 100.
   */
  private int sweepIndex = 0;
  /**
   * Per-column flags, one Low and one High array per channel. Low is true if the channel was low
   * at any sample in that column, and High if it was high at any. Only indices 0 to 99 are used.
   */
  private boolean[] ch1Low  = new boolean[102];
  private boolean[] ch2Low  = new boolean[102];
  private boolean[] ch3Low  = new boolean[102];
  private boolean[] ch1High = new boolean[102];
  private boolean[] ch2High = new boolean[102];
  private boolean[] ch3High = new boolean[102];
  private long lastTick     = 0;
  private int  tickDivisor;
  /**
   * Updates counted since the last column advance.
   */
  private int  frameCounter;
  private int  speed;

  private Color ch1Color, ch2Color, ch3Color;
  
  public void setSpeed(int speed) {
    this.speed = speed;
  }

  @Override
  public final boolean update() {
    boolean actualStateCh1 = ((Pin)inputs.elementAt(0)).getAttachedValue().isHigh();
    boolean actualStateCh2 = ((Pin)inputs.elementAt(1)).getAttachedValue().isHigh();
    boolean actualStateCh3 = ((Pin)inputs.elementAt(2)).getAttachedValue().isHigh();
    // OR-ing keeps the flags for every sample in the column, so a level that lasted only one
    // update still shows.
    ch1Low[sweepIndex]  |= !actualStateCh1;
    ch2Low[sweepIndex]  |= !actualStateCh2;
    ch3Low[sweepIndex]  |= !actualStateCh3;
    ch1High[sweepIndex] |= actualStateCh1;
    ch2High[sweepIndex] |= actualStateCh2;
    ch3High[sweepIndex] |= actualStateCh3;
    frameCounter++;
    // The counter is incremented before the test, so with speed 3 the first two calls return false
    // and the third advances. A speed of 1 or less advances on every call.
    if (frameCounter < speed) {
      return false;
    }
    sweepIndex++;
    if (sweepIndex==100) {
      sweepIndex = 0;
    }
    // The new column is overwritten rather than OR-ed, dropping what it held 100 columns earlier
    // and starting it from the current sample.
    ch1Low[sweepIndex]  = !actualStateCh1;
    ch2Low[sweepIndex]  = !actualStateCh2;
    ch3Low[sweepIndex]  = !actualStateCh3;
    ch1High[sweepIndex] = actualStateCh1;
    ch2High[sweepIndex] = actualStateCh2;
    ch3High[sweepIndex] = actualStateCh3;
    frameCounter = 0;
    return true;
  }

  @Override
  public final Image createOnImage(Color color) {
    //     +---------------------------------------
    //     |0                                   .-  
    //     |                                     |  
    //     |0                                    |  
    //     |                                     ><  
    //     |0                                    |  
    //     |                                   '-  
    //     +---------------------------------------
    Graphics g = createImageGraphics(color, 120, 60);
    drawSizedBox(g,120,60);
    g.drawLine( 0, 15,7, 15);
    g.drawLine( 0, 30,7, 30);
    g.drawLine( 0, 45,7, 45);
    return buffer;
  }

  @Override
  public final void initialize
  (
      Color color,
      int posX,
      int posY
  )
  {
    // Every column starts as low-only, so a fresh trace shows a flat low line on each channel.
    for (int q=0; q<100; q++) {
      ch1Low[q]  = true;
      ch2Low[q]  = true;
      ch3Low[q]  = true;
      ch1High[q] = false;
      ch2High[q] = false;
      ch3High[q] = false;
    }
    onImage   = createOnImage(color);
    preview   = true;
    setSize(120,60);
    setPosition(posX, posY);
    name = "Oszi";
    addInput("In1",   0,  15);
    addInput("In2",   0,  30);
    addInput("In3",   0,  45);
    stateIndex = 0;
  }

  /**
   * speed 3 sets three updates per column. tickDivisor turns milliseconds into tens of
   * milliseconds in paint.
   */
  public Oszi() {
    speed = 3;
    tickDivisor     = 10;
    frameCounter = 0;
    new Font("sansserif", Font.BOLD, 16);
    ch1Color        = new Color(100, 0,   0);
    ch2Color        = new Color(  0, 100, 0);
    ch3Color        = new Color(  0, 0, 100);
  }
  
  /**
   * Vertical lift in pixels: a flag that is true stays on the low baseline, and a false one moves
   * up 10.
   */
  private static int offsetFor(boolean compare) {
    return compare ? 0 : 10;
  }
  
  @Override
  public final void paint(Graphics g, Component target) {
    lastTick = System.currentTimeMillis() / tickDivisor;
    long actualTick = lastTick;
    paintSelection(g);
    g.drawImage(onImage, posX, posY, target);

    for (int i=0; i<100; i++) {
      // Distance of column i from the current one. The +200 keeps the dividend positive, since i -
      // sweepIndex can be as low as -99. The current column gives 0 and is skipped because it is
      // still filling. sweepIndex - 1 gives 99, so endX = posX + 10; sweepIndex + 1 gives 1, so
      // endX = posX + 108.
      int actualX = (i - sweepIndex + 200) % 100;
      if (actualX == 0) {
        continue;
      }          
      int endX = posX + 9 + 100 - actualX,
      endY = posY + 5;
      g.setColor(ch1Color);
      // Low-only gives both ends at the baseline, endY + 15. High-only gives both ends 10 pixels
      // up. A column with both flags spans from baseline to 10 up, marking a change within the
      // column.
      g.drawLine(endX, endY + 15 - offsetFor(ch1Low[i]),   endX, endY + 15 - offsetFor(!ch1High[i]));
      g.setColor(ch2Color);
      g.drawLine(endX, endY + 30 - offsetFor(ch2Low[i]),   endX, endY + 30 - offsetFor(!ch2High[i]));
      g.setColor(ch3Color);
      g.drawLine(endX, endY + 45 - offsetFor(ch3Low[i]),   endX, endY + 45 - offsetFor(!ch3High[i]));
      g.setColor(Color.black);
    }
  }
}
