package de.telnetec.api;

import gui.FixedBounds;
import gui.Bounds;
import gui.Overlay;
import gui.OverlayRenderer;

import de.telnetec.api.visage.VisageHost;
import de.telnetec.ports.Styles;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.HashMap;

public class PseudoCode
    implements Overlay {

  /**
   * -1 means the width has not been measured yet; getWidth computes it once and caches it.
   */
  private int maxWidth = -1;
  private int selected = -1;

  @Override
  public final OverlayRenderer newRenderer() {
    return new PseudoCodeRenderer(this);
  }

  @Override
  public final Point getPreferredSize() {
    return new Point(5, 5);
  }

  @Override
  public final int getLayer() {
    return 2;
  }
  
  
  
  public static final Bounds DEFAULT_BOUNDS = new FixedBounds(7,49,12, 13*13);
  
  private HashMap indexByKey = new HashMap();
  private String[] lines;
  private VisageHost host;

  public PseudoCode(String[][] sequence, VisageHost host2) {
    host = host2;
    lines = new String[sequence.length];
    for (int i = 0; i < sequence.length; i++) {
      String[] s = sequence[i]; 
      lines[i] = s[0];
      // Rows with a single entry get no key; with duplicate keys, the last row wins.
      if (s.length > 1) {
        indexByKey.put(s[1], Integer.valueOf(i));
      }
    }
  }

  public final int getHeight() {
    if (visible) {
      // For example, 10 lines give a height of 140 pixels.
      return lines.length * 14;
    } else {
      return 0;
    }
  }
  public final int getWidth() {
    if (maxWidth == -1) {
      for (String s: lines) {
        int w = Styles.fontMetrics.stringWidth(s);
        maxWidth = Math.max(maxWidth, w);
      }
    }
    if (visible) {
      return maxWidth;
    } else {
      return 0;
    }
  }

  public final void moveNext() { 
    // There is no upper bound; past the last line, paint highlights nothing.
    selected ++; 
    host.refresh();
  }
  
  public final void advance(int by) {
    for (int i = 0; i < by; i++) {
      moveNext();
    }
  }
  
  public final void select(String key) { 
    // The key must be registered; otherwise the null lookup throws NullPointerException.
    int i = ((Integer) indexByKey.get(key)).intValue();
    if (i != selected) {
      selected = i;
      host.refresh();
    }
  }

  public final void paint(Graphics2D m) {
    if (!visible) return;
    m.setColor( Color.black);
    for (int i = 0; i < lines.length; i++) {
      String s = lines[i];
      if (i == selected) {
        m.setFont( Styles.boldFont);
        m.setColor( Color.darkGray);
        m.drawRoundRect( 0, i * 14, getWidth(), 14, 3, 3);
        m.setColor( Color.black);
      }  else {
        m.setFont( Styles.plainFont);
      }
      // The baseline sits 2 pixels above each row's bottom: y=12 for row 0 and y=26 for row 1.
      m.drawString(s, 0, (i + 1) * 14 - 2);
    }
  }

  private boolean visible = true;
  
  public final void setVisible(boolean b) {
    visible = b;
  }

  public final boolean isVisible() {
    return visible;
  }

}
