/*
 * A blank 7 by 7 pixel component that paints nothing and only adds space between toolbar controls.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.toolkit.CComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class Separator extends Component implements CComponent {
  Dimension d=new Dimension(7,7);
  public void paint(Graphics g) {
    // blank spacer, nothing to draw
  }
  public Dimension getPreferredSize() {
    return d;
  }
}
