/*
 * Holds application-wide fonts and their metrics in static fields, all loaded from preferences by
 * init. init must run before any field is read; until then every field is null or zero, and
 * calling it again reloads all of them. Ascent and descent values are cached as ints for the text,
 * label and dialog fonts.
 */
package de.telnetec.controls;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * 
 * 
 * Information about fonts
 *
 */
public class FontData {
	
	
	public static Font textfont;
	 
	public static FontMetrics textFM;
	
	public static int textA,textD;
	
	 
	public static Font labelfont;
	
	public static FontMetrics labelFM;
	
	public static int labelA,labelD;
	
	 
	
	public static Font tinyFont;
	
	public static Font tinyFont2;
	
	
	public static Font inspectorFont;
	public static FontMetrics inspectorFM;
	
	
	public static Font inspectorBoldFont;
	public static FontMetrics inspectorBoldFM;
	
	public static Font flowMenuFont;
	public static FontMetrics flowMenuFM; 
	
	
	public static Font dialogfont;
	
	public static FontMetrics helvFM;
	public static int helvA;
	public static int helvD; 
	
	
	
	public static void init() {


	    textfont = Preferences.getFont("cinderella.text.font");
	    textFM = Toolkit.getDefaultToolkit().getFontMetrics(textfont);
	    textA=textFM.getAscent();
	    textD=textFM.getDescent();
	    
	    labelfont = Preferences.getFont("cinderella.label.font");
	    labelFM = Toolkit.getDefaultToolkit().getFontMetrics(labelfont);
	    labelA=labelFM.getAscent();
	    labelD=labelFM.getDescent();
		
	    // The two tiny fonts get no metrics here; getTextFontMetric can supply them on demand.
	    tinyFont = Preferences.getFont("cinderella.tiny.font");
	    tinyFont2 = Preferences.getFont("cinderella.tiny2.font");
	    
	    
	    inspectorFont = Preferences.getFont("cinderella.inspector.font");
	    inspectorFM = Toolkit.getDefaultToolkit().getFontMetrics(inspectorFont);

	    inspectorBoldFont = Preferences.getFont("cinderella.inspectorbold.font");
	    inspectorBoldFM = Toolkit.getDefaultToolkit().getFontMetrics(inspectorBoldFont);

	    flowMenuFont = Preferences.getFont("cinderella.flowmenu.font");
	    flowMenuFM = Toolkit.getDefaultToolkit().getFontMetrics(flowMenuFont);

	    dialogfont = Preferences.getFont("cinderella.dialog.font");

	    // helvFM, along with helvA and helvD, comes from the dialog font.
	    helvFM = Toolkit.getDefaultToolkit().getFontMetrics(dialogfont);
		    
	    helvA=helvFM.getAscent();
		helvD=helvFM.getDescent();

	
	}
	
	/**
	 * Asks the default toolkit for the metrics of any font each time, with no caching.
	 */
	public static FontMetrics getTextFontMetric(Font font) {
		return Toolkit.getDefaultToolkit().getFontMetrics(font);
	}
	
	
	
}
