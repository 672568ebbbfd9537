package de.telnetec.toolkit;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/***********************************************************************************
 * Basic implementation of the CTeX class.
 * 
 * This is the implementation of used TeX-level I and II tokens.
 * 
 * Member extensions sould override the createDims method.
 * 
 *
 ***********************************************************************************/


public class CTeX{
    
 //  Rendering Information::::
    String source = "";
    /**
     * level and fracLevel are stored as passed and only change through the setters or setFormula.
     */
    int level;
    int fracLevel;
    /**
     * A new token counts as ATOM (0) until setType or a constructor says otherwise.
     */
    int type = ATOM;
    double posx, posy;    
    //Constant for token-recognition
    final static int ATOM = 0;
    final static int NORMAL = 1;
    final static int SUB = 2;
    final static int SUPER = 3;
    final static int MODIFYER = 4;
    final static int FUNCTION = 5;
    // fontinformation
    FontMetrics myFm;
    Graphics2D g;
    static final boolean DEBUG_SHOWTOKENBOXES = false;
    static final boolean DEBUG_SHOWFORMULABOXES = false;
    static final Color TOKEN_BOX_COLOR = Color.blue;
    static final Color FORMULA_BOX_COLOR = Color.red.darker();
    Color col = Color.black; 

/** 
  * @param s The String to be represented. 
  * @param level TexLevel (\a,\b or \c)
  * @param type ATOM,NORMAL, .... 
  * @param myFm The font-information
  * @param ox x pox
  * @param oy y pos
  */
    public CTeX(String s, int level, int fracLevel, int type, FontMetrics myFm,double ox, double oy){
           this.source = s;
           this.level = level;
           this.type = type;
           this.myFm = myFm;
           posx = ox; posy = oy;
           this.fracLevel = fracLevel;
    }
    
    /**
     * This leaves myFm null, so setFonts must run before getWidth, getHeight, getAsc or getDesc
     * are used.
     */
    public CTeX(){
        
    }
    
    /**
     * Same as the full constructor, but with the position at 0,0.
     */
    public CTeX(String s, int level, int fracLevel, int type, FontMetrics myFm){
        this.source = s;
        this.level = level;
        this.type = type;
        this.myFm = myFm;
        posx = 0;posy = 0;
        this.fracLevel = fracLevel;        
    }

    /** Color the object should get rendered in. Black default on each new instance*/
    public Color getCol(){
        return col;
    }
    
    /** Color to be set for specific substitution, default black */
    public void setCol(Color c){
        col = c;
    }
    
    public void setPosx(double posx){
        this.posx = posx;
    }
    public void setPosy(double posy){
        this.posy = posy;
    }
    public void setPos(double x, double y){
        posx = x;
        posy = y;
    }
    public void setFormula(String f, int level, int fracLevel){
         source = f;
         this.level = level;
         this.fracLevel = fracLevel;
    }
    
/** Must be called by client before the first dims are calculated */
    public void setFonts(Graphics2D g){
        myFm = g.getFontMetrics();
    }
    
    /**
     * All measurements come from myFm. Width depends on source, while height, ascent and descent
     * depend only on the font.
     */
    public double getWidth(){
        return myFm.stringWidth(source);
    }
    public double getHeight(){
        return myFm.getHeight();
    }
    public double getAsc(){
        return myFm.getAscent();
    }
    public double getDesc(){
        return myFm.getDescent();
    }
    public int getType() {
        return type;
    }
    public void setType(int i) {
    	type = i;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int ll){
        this.level = ll;
    }
    public int getFracLevel() {
        return fracLevel;
    }
    public void setFracLevel(int ll) {
        fracLevel = ll;
    }
    
    public String getSource() {
        return source;
    }
    public void setSource(String s) {
        source = s;
    }
    /**
     * Does nothing here. Subclasses can use it to take extra data.
     */
    public void setData(Object d){}
     
     
     
    /**
     * y + posy is the baseline. One box spans the ascent above it and the other the descent below
     * it.
     */
    protected void showTokenBox(boolean doIt,Graphics2D g,double x, double y){
         if(doIt){
                 Color c=g.getColor();
                 g.setColor(TOKEN_BOX_COLOR);
                 g.drawRect((int)(x+posx),(int)(y+posy-getAsc()),(int)getWidth(),(int)getAsc());
                 g.drawRect((int)(x+posx),(int)(y+posy),(int)getWidth(),(int)getDesc());
                 g.setColor(c);
         }
     }
     protected void showFormulaBox(boolean doIt,Graphics2D g,double x, double y){
         if(doIt){
                 Color c=g.getColor();
                 g.setColor(FORMULA_BOX_COLOR);
                 g.drawRect((int)(x+posx),(int)(y+posy-getAsc()),(int)getWidth(),(int)getAsc());
                 g.drawRect((int)(x+posx),(int)(y+posy),(int)getWidth(),(int)getDesc());
                 g.setColor(c);
         }
     }
    
    /** renders the TeX-formula and all neccessary attached 
      *  superscripts and subscripts    
    */   
    public void renderFormula(double x, double y,Graphics2D g,CTeX caller){
        
               // This passes false, so this path never draws token boxes.
               showTokenBox(false,g,x,y);
           
               // The position is truncated to int and the string is drawn with its baseline at y +
               // posy.
               g.drawString(source,(int)(x+posx),(int)(y+posy));
    }
    
    public void createDims(){
    }
    
    /**
     * A plain token never dominates layout and is never infix.
     */
    public boolean dominatesLayout(){
        return false;
    }
    public boolean isInfix(){
        return false;
    }
}
