/*
 * Paints a flat header-style toggle button with a small triangular arrow followed by the button
 * text. Both arrow shapes are built once from the small font's height and reused for every paint.
 */
package inspector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicToggleButtonUI;

import de.telnetec.controls.FontConfig;
import de.telnetec.toolkit.Theme;

class ArrowToggleButtonUI extends BasicToggleButtonUI {
 
  /**
   * Sizes derive from the small font metrics when the class loads, so later font changes do not
   * resize the arrows.
   */
  private static float textHeight =
    FontConfig.smallMetrics.getHeight();
  private static float ascent =
    FontConfig.smallMetrics.getMaxAscent();
  private static GeneralPath arrowRight;
  private static GeneralPath arrowDown;
  
  static {
    // Right-pointing triangle; with a text height of 14 its corners are (4,4), (14,9) and (4,14).
    arrowRight = new GeneralPath();
    arrowRight.moveTo(4,4);
    arrowRight.lineTo(2+textHeight-2, 2+textHeight/2);
    arrowRight.lineTo(4, 2+textHeight-2);
    arrowRight.lineTo(4,4);
    arrowRight.closePath();

    // Downward triangle; with a text height of 14 its corners are (4,4), (14,4) and (9,14).
    arrowDown = new GeneralPath();
    arrowDown.moveTo(4,4);
    arrowDown.lineTo(2+textHeight-2, 4);
    arrowDown.lineTo(2+textHeight/2, 2+textHeight-2);
    arrowDown.lineTo(4,4);
    arrowRight.closePath();
  }
  
  @Override
  public void paint(Graphics g, JComponent c) {
    JToggleButton button = (JToggleButton)c;
    if (!Theme.alternate) {
      g.setColor(SystemColor.windowBorder);
    } else {
      g.setColor(Color.gray);
    }
    // Fills the whole component first, so no default button look shows through.
    g.fillRect(0, 0, c.getWidth(), c.getHeight());

    ButtonModel model = button.getModel();
    // A pressed-and-armed or selected button draws the right-pointing arrow; otherwise it draws
    // the downward one.
    boolean selected =
      ((model.isArmed() && model.isPressed()) || model.isSelected());
    g.setColor(model.isArmed() ? Color.WHITE : Theme.headerForeground);
    g.setFont(FontConfig.smallFont);
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON
    );
    g2.fill(selected ? arrowRight : arrowDown);
    // Text starts just past the arrow's width, and its baseline sits at the ascent plus a 2-pixel
    // top margin.
    g2.drawString(button.getText(), 4+textHeight, ascent+2);
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    // Fixed width of 150; height is the small font's line height plus 4 pixels of padding.
    return new Dimension(150,
      FontConfig.smallMetrics.getHeight()+4);
  }
}
