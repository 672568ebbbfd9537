/*
 * Holds one element's drawing style: line and fill colors, their alpha values, point and line
 * sizes, clipping, overlap, plane, border and dash flags, label font settings, an optional image
 * and a point rotation. Each color is kept two ways, as an int index and as an AWT Color, where
 * index -1 means the Color field is the real color; setColor, setColorFill, setAWTColor and
 * setAWTColorFill keep each pair in step. For undo, save copies another instance into this one,
 * restore copies this one into the argument, and newInstance makes a copy, all through assign. The
 * font defaults come from FontData.labelfont when an instance is created.
 */
package de.telnetec.ports;

import de.telnetec.controls.FontData;
import de.telnetec.toolkit.undo.Restorer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Objects;

public class Appearance implements Cloneable, Restorer {

    /**
     * Palette index of the line color; -1 means awtColor holds the actual color.
     */
    public int color;
  
    public int color2 = 1;
    /**
     * Fill color index, default 5; -1 means awtColorFill holds the fill color.
     */
    public int colorfill = 5;
    /**
     * Read and written through getPointSize and setPointSize.
     */
    public int primalSize;
    /**
     * Read and written through getLineSize and setLineSize.
     */
    public int polarSize;
    public int clipping;
    public int overlap;
    
    public boolean dash;
    public int dashType;
    
    public boolean borderP = true;
    public boolean borderL;
    public boolean borderT;

    public boolean interior;
    public boolean labeled;

    private boolean pinned;

    /**
     * Starts at 32, the same value as DEFAULTPLANE.
     */
    private int plane = 32;
    public boolean rendering;
    public boolean renderloci;
   
    public static final int NOCLIP    = 0;
    public static final int SEGMENT   = 1;
    public static final int AUTOMATIC = 2;

    public final static int CROSS = 0;

    public final static int OVER  = 0;
    public final static int UNDER = 0;

    public final static int MAXLINESIZE  = 15;
    public final static int DEFAULTPLANE = 32;

    private Color awtColor;
    private Color awtColorFill;
    /**
     * Line alpha defaults to 1.0 and fill alpha to 0.0; setAlpha and setFillAlpha clamp to 0..1,
     * while setVisibility, setVisibilityFill and the full constructor store what they compute or
     * receive.
     */
    private double awtAlpha     = 1.0;
    private double awtAlphaFill = 0.0;

    public boolean linkvisibility;

    /**
     * Shared instance of the NullAppearance subtype, created once when the class loads.
     */
    public static Appearance nullinstance=new NullAppearance();

    /**
     * Bold and italic start from FontData.labelfont each time an instance is created, as textSize
     * and fontfamily do further down.
     */
    boolean textBold=FontData.labelfont.isBold();
    boolean textItalics=FontData.labelfont.isItalic();
    public boolean getTextBold() {
      return textBold;
    }
    public void setTextBold(boolean b) {
      textBold=b;
    }

    public boolean getTextItalics() {
      return textItalics;
    }
    public void setTextItalics(boolean b) {
      textItalics=b;
    }
    
    public void setTextSize(int i) {
        textSize=i;
    }

    public Appearance() {
    }

    /**
     * c, p and d go to color, primalSize and polarSize, and visibility is stored as the line alpha
     * exactly as given; fields not listed keep their initial values.
     */
    public Appearance(int c, int p, int d, 
		      int clipping, 
		      int overlap,
		      double visibility,
		      boolean labeled,
		      boolean pinned, 
		      int plane) {
	color           = c;
	// Index -1 selects a custom color, so red becomes the starting AWT color; the color index is
	// already -1 and stays so.
	if(color == -1)
	    setAWTColor(Color.red);
	primalSize      = p;
	polarSize      = d;
	this.clipping   = clipping;
	this.labeled    = labeled;
	this.pinned     = pinned;
	this.overlap    = overlap;
	this.plane      = plane;
	this.awtAlpha = visibility;
    }

    /**
     * Copies every style field from a, except interior and pointrotation, which keep this
     * instance's values. Colors, the ImageData and the BufferedImage are shared by reference, so
     * both instances point at the same image objects afterwards.
     */
    public void assign(Appearance a) {
	color       = a.color;
	color2      = a.color2;
	colorfill   = a.colorfill;
	primalSize  = a.primalSize;
	polarSize  = a.polarSize;
	clipping    = a.clipping;
	pinned      = a.pinned;
	overlap     = a.overlap;
	plane       = a.plane;
	rendering   = a.rendering;
	renderloci   = a.renderloci;
	awtAlpha     = a.awtAlpha;
	awtAlphaFill = a.awtAlphaFill;
	awtColor     = a.awtColor;
	awtColorFill = a.awtColorFill;
	borderP  = a.borderP;
	borderL  = a.borderL;
	borderT  = a.borderT;
	linkvisibility = a.linkvisibility;
	labeled    = a.labeled;
	textBold    = a.textBold;
	textItalics = a.textItalics;
	textSize  = a.textSize;
	fontfamily=a.fontfamily;
	imageData=a.imageData;
	renderimage=a.renderimage;
	dash=a.dash;
	dashType=a.dashType;
    }

    /**
     * Field initializers run before assign, so the font defaults are first read from
     * FontData.labelfont and then overwritten with a's values.
     */
    public Appearance(Appearance a) {
	assign(a);
    }

    /**
     * Undo uses this to decide whether the state changed. The border flags are not compared.
     * fontfamily must be non-null on this instance.
     */
    public boolean resembles(Object x) {
        // Besides the border flags, color2, labeled, linkvisibility, interior, pointrotation,
        // imageData and renderimage are left out of the comparison, so a change to only those
        // counts as no change.
        Appearance a=(Appearance)x;
	return (x!=null) && (color == a.color) &&
	                (colorfill == a.colorfill) &&
	                Objects.equals(awtColor, a.awtColor) &&
	                Objects.equals(awtColorFill, a.awtColorFill) &&
	                (primalSize == a.primalSize) &&
	                (polarSize == a.polarSize) &&
	                (clipping == a.clipping) &&
			(awtAlpha == a.awtAlpha) &&
			(awtAlphaFill == a.awtAlphaFill) &&
			(pinned == a.pinned) &&
			(overlap == a.overlap) &&
			(plane == a.plane) &&
	                (rendering  == a.rendering) &&
	                (renderloci  == a.renderloci) &&
	                (textBold  == a.textBold) &&
	        		(textItalics == a.textItalics) &&
	        (textSize == a.textSize) &&
	        (dash ==a.dash) &&
	        (dashType==a.dashType) &&
	        (fontfamily.equals(a.fontfamily));
    }

    /**
     * restore copies this instance's state into x, while save below copies x into this one;
     * swapping them would copy in the wrong direction.
     */
    public void restore(Object x) {
	((Appearance)x).assign(this);
    }

    public void save(Object x) {
	assign((Appearance)x);
    }

    public boolean getLinkvisibility() {
	return linkvisibility;
    }

    public void setLinkvisibility(boolean b) {
	linkvisibility = b;
    }

    public void setLinkvisibility() {
	linkvisibility = true;
    }

    /**
     * -1 keeps an existing awtColor or falls back to red; any other index clears awtColor.
     * Example: setColor(3) after setAWTColor(blue) leaves color 3 and awtColor null.
     */
    public void setColor(int i) {
	color = i;
	if(color == -1) {
	    if(awtColor == null)
		awtColor = Color.red;
	} else
	    awtColor = null;
    }

    public int getColor() {
	return color;
    }

    public int getColor2() {
        return color2;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public int getColorFill() {
	return colorfill;
    }

    /**
     * Same rule as setColor for the fill pair: -1 keeps or creates awtColorFill, any other index
     * clears it.
     */
    public void setColorFill(int i) {
	colorfill = i;
	if(colorfill == -1) {
	    if(awtColorFill == null)
		awtColorFill = Color.red;
	} else
	    awtColorFill = null;
    }

    public void setClipping(int b) {
	clipping = b;
    }

    public int getClipping() {
	return clipping;
    }

    public boolean getBorderP() {
      return borderP;
    }

    public void setBorderP(boolean b) {
      borderP=b;
    }
    
    public boolean getBorderT() {
        return borderT;
      }

      public void setBorderT(boolean b) {
        borderT=b;
      }
      
    public boolean getBorderL() {
      return borderL;
    }

    public void setBorderL(boolean b) {
      borderL=b;
    }
    
    public void setOverlap(int i) {
	overlap = i;
    }

    public int getOverlap() {
	return overlap;
    }

    public void setPointSize(int i) {
	primalSize = i;
    }

    public int getPointSize() {
	return primalSize;
    }

    public void setLineSize(int i) {
	polarSize = i;
    }

    public int getLineSize() {
	return polarSize;
    }

    public int getPlane() {
	return plane;
    }

    public void setPlane(int i) {
	plane = i;
    }

    public void setLabeled(boolean b) {
	labeled = b;
    }

    public boolean getLabeled() {
	return labeled;
    }

    public void setPinned(boolean b) {
	pinned = b;
    }

    public boolean getPinned() {
	return pinned;
    }

    /**
     * 999 leaves the fill alpha untouched; other values are divided by 10 without clamping, so 7
     * gives 0.7 and 15 gives 1.5.
     */
    public void setVisibilityFill(int b) {
	if(b != 999) { 
	    awtAlphaFill = (b)/10.0f;
	}
    }
    
    /**
     * Same scale for the line alpha: 999 changes nothing, 4 gives 0.4.
     */
    public void setVisibility(int b) {
	if(b != 999) { 
	    awtAlpha = (b)/10.0f;
	}
    }

    public boolean isRenderloci() {
	return renderloci;
    }

    public void setRenderloci(boolean rl) {
	renderloci = rl;
    }

    public boolean getRendering() {
	return rendering;
    }

    public void setRendering(boolean r) {
	rendering = r;
    }
    
    public int getDashType() {
        return dashType;
    }

    public void setDashType(int dashType) {
        this.dashType = dashType;
    }
    
    public boolean getDash() {
        return dash;
    }

    public void setDash(boolean b) {
        this.dash=b;
    }

    /**
     * Prints (color,primalSize,polarSize,clipping,overlap,10,labeled,pinned); the sixth entry is
     * always the literal 10.
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append('(');
	sb.append(color);
	sb.append(',');
	sb.append(primalSize);
	sb.append(',');
	sb.append(polarSize);
	sb.append(',');
	sb.append(clipping);
	sb.append(',');
	sb.append(overlap);
	sb.append(',');
	sb.append(10);
	sb.append(',');
	sb.append(labeled);
	sb.append(',');
	sb.append(pinned);
	sb.append(')');

	return sb.toString();
    }
    
    public Restorer newInstance() {
	return new Appearance(this);
    }

    /**
     * A non-null color switches the index to -1; null clears awtColor but leaves the index as it
     * was.
     */
    public void setAWTColor(Color c) {
	awtColor = c;
	if(c != null)
	    color = -1;
    }

    /**
     * Same rule as setAWTColor, applied to the fill pair.
     */
    public void setAWTColorFill(Color c) {
	awtColorFill = c;
	if(c != null)
	    colorfill = -1;
    }
    
    public Color getAWTColor() {
	return awtColor;
    }

    public Color getAWTColorFill() {
	return awtColorFill;
    }
    
    /**
     * Clamps to 0..1 before storing: 1.4 becomes 1.0 and -0.2 becomes 0.0.
     */
    public void setAlpha(double a) {
	a = (a < 0.0) ? 0.0 :
	    ((a > 1.0) ? 1.0 : a);

	awtAlpha = a;
    }

    public double getAlpha() {
	return awtAlpha;
    }
    
    public double getFillAlpha() {
        return awtAlphaFill;
    }

    public void setFillAlpha(double a) {
	a = (a < 0.0) ? 0.0 :
	    ((a > 1.0) ? 1.0 : a);

	awtAlphaFill = a;
    }

    public boolean isPinned() {
        return pinned;
    }


   /**
    * Starts at the label font's size; both setTextSize overloads, int and double, overwrite it.
    */
   private double textSize=FontData.labelfont.getSize2D();

   public double getTextSize() {
       return textSize;
   }

    public void setTextSize(double asDouble) {
        textSize=asDouble;
    }
    private String fontfamily=FontData.labelfont.getFamily();
    public void setFontFamily(String fontfamily) {
        this.fontfamily=fontfamily;
    }
    public String getFontFamily() {
        return fontfamily;
    }
    public BufferedImage renderimage;
    
    private double pointrotation;
    
    public void setPointRotation(double rotation) {
        pointrotation=rotation;        
    }
    public double getPointRotation() {
        return pointrotation;
    }
    private ImageData imageData;
    
    public void setImage(ImageData imageData) {
        this.imageData=imageData;
    }
    public ImageData getImageData() {
        return imageData;
    }
    /**
     * Scales a 0..1 channel to 0..255 with truncation, so 0.5 gives 127, and keeps the other
     * channels and alpha of the current awtColor, which therefore must already be set. A negative
     * value changes nothing, matching the -1 the getters return when no AWT color exists.
     */
    public void setColorRed(double red) {
        if (red>=0)
            awtColor=new Color((int)(red*255),awtColor.getGreen(),awtColor.getBlue(),awtColor.getAlpha());
    }
    public void setColorGreen(double green) {
        if (green>=0)
            awtColor=new Color(awtColor.getRed(),(int)(green*255),awtColor.getBlue(),awtColor.getAlpha());
    }

    public void setColorBlue(double blue) {      
        if (blue>=0)
            awtColor=new Color(awtColor.getRed(),awtColor.getGreen(),(int)(blue*255),awtColor.getAlpha());
    }
    /**
     * Same scaling as the line color setters, applied to awtColorFill, which must already be set.
     */
    public void setFillColorRed(double red) {
        if (red>=0)
            awtColorFill=new Color((int)(red*255),awtColorFill.getGreen(),awtColorFill.getBlue(),awtColorFill.getAlpha());
    }
    public void setFillColorGreen(double green) {
        if (green>=0)
            awtColorFill=new Color(awtColorFill.getRed(),(int)(green*255),awtColorFill.getBlue(),awtColorFill.getAlpha());
    }

    public void setFillColorBlue(double blue) {      
        if (blue>=0)
            awtColorFill=new Color(awtColorFill.getRed(),awtColorFill.getGreen(),(int)(blue*255),awtColorFill.getAlpha());
    }

    /**
     * Returns the channel as a fraction of 255, e.g. 204 gives 0.8, or -1 when no AWT color is
     * set.
     */
    public double getColorRed() {
        if (awtColor==null) return -1;
        return awtColor.getRed()/255.0;
    }
    public double getColorBlue() {
        if (awtColor==null) return -1;
        return awtColor.getBlue()/255.0;
    }
    public double getColorGreen() {
        if (awtColor==null) return -1;
        return awtColor.getGreen()/255.0;
    }
    
    /**
     * Same as the line color getters, read from awtColorFill.
     */
    public double getFillColorRed() {
        if (awtColorFill==null) return -1;
        return awtColorFill.getRed()/255.0;
    }
    public double getFillColorBlue() {
        if (awtColorFill==null) return -1;
        return awtColorFill.getBlue()/255.0;
    }
    public double getFillColorGreen() {
        if (awtColorFill==null) return -1;
        return awtColorFill.getGreen()/255.0;
    }

}
