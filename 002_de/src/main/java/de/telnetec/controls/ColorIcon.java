/*
 * Paints a fixed 16×16 swatch: a square in the border colour, with a square in the fill colour
 * inset 2 pixels on each side, which gives 12×12 at (x+2, y+2).
 */
package de.telnetec.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class ColorIcon
{
  final int             width = 16;
  final int             height = 16;
  private Color         color;
  private Color         bcolor;
  
  public ColorIcon(Color c, Color border)
  {
    color = c;
    bcolor = border;
  }
 
  public void paintIcon ( Component c, Graphics g, int x, int y) 
  {
    g.setColor(bcolor);
    g.fillRect(x, y, width, height);
    g.setColor(color);
    g.fillRect(x+2, y+2, width-4, height-4);
  }
  
  public int getIconWidth()
  {
    return width;
  }
  
  public int getIconHeight()
  {
    return height;
  }
  
 
}
