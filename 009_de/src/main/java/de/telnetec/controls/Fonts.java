/*
 * Loads the application's shared fonts from preference keys into static fields and caches their
 * metrics, so drawing code can measure text without asking the toolkit each time. loadFonts must
 * run before any field is read, since until then every font and metrics field is null and every
 * ascent or descent is zero.
 */
package de.telnetec.controls;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

public class Fonts {
  /**
   * The metrics, ascent and descent of a font are all derived from it, so after a preference
   * change all of them stay stale until loadFonts runs again.
   */
  public static Font    textFont;
  public static FontMetrics textMetrics;  
  
  public static int textAscent;
  public static int textDescent; 
  
  public static Font labelFont;
  public static FontMetrics labelMetrics;  
  
  public static int labelAscent;
  public static int labelDescent;
  
  /**
   * No metrics are cached for the two tiny fonts; getFontMetrics2 can measure them on demand.
   */
  public static Font tinyFont;
  public static Font tiny2Font;
  public static Font inspectorFont;
  
  public static FontMetrics inspectorMetrics;
  public static Font inspectorBoldFont;
  public static FontMetrics inspectorBoldMetrics;
  public static Font flowMenuFont;
  public static FontMetrics flowMenuMetrics;  
  public static Font dialogFont;
  public static FontMetrics dialogMetrics;
  public static int dialogAscent;
  public static int dialogDescent;

   
  /**
   * Each font comes from its own preference key, and its metrics come from the default toolkit.
   * Ascent and descent are cached only for the text, label and dialog fonts, while the inspector,
   * bold inspector and flow menu fonts keep only their metrics.
   */
  public static void loadFonts() {
    textFont = Preferences.getFont("cinderella.text.font");
    textMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
    textAscent  = textMetrics.getAscent(); 
    textDescent = textMetrics.getDescent();
    
    labelFont = Preferences.getFont("cinderella.label.font");
    labelMetrics = Toolkit.getDefaultToolkit().getFontMetrics(labelFont);
    labelAscent  = labelMetrics.getAscent(); 
    labelDescent = labelMetrics.getDescent();

    tinyFont = Preferences.getFont("cinderella.tiny.font");
    tiny2Font = Preferences.getFont("cinderella.tiny2.font");

    inspectorFont = Preferences.getFont("cinderella.inspector.font");
    inspectorMetrics = Toolkit.getDefaultToolkit().getFontMetrics(inspectorFont);   
    inspectorBoldFont = Preferences.getFont("cinderella.inspectorbold.font");
    inspectorBoldMetrics = Toolkit.getDefaultToolkit().getFontMetrics(inspectorBoldFont); 
    
    flowMenuFont = Preferences.getFont("cinderella.flowmenu.font");
    flowMenuMetrics = Toolkit.getDefaultToolkit().getFontMetrics(flowMenuFont);
         
    dialogFont = Preferences.getFont("cinderella.dialog.font");
    dialogMetrics = Toolkit.getDefaultToolkit().getFontMetrics(dialogFont);
    dialogAscent  = dialogMetrics.getAscent(); 
    dialogDescent = dialogMetrics.getDescent();
  }
  
  /**
   * Measures any font through the default toolkit on each call, with no caching.
   */
  public static FontMetrics getFontMetrics2(Font f) {
    return Toolkit.getDefaultToolkit().getFontMetrics(f);   
  }
}
