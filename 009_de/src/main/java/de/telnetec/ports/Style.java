/*
 * Mutable set of visual attributes that supports undo through UndoTarget: copy() takes a snapshot,
 * hasValue() compares one, and apply() and revert() move values between this style and another. A
 * color is either a palette index or a custom Color, with an index of -1 marking the custom case;
 * the color setters keep the two consistent. Opacity and tint are derived from level and order
 * unless they were set explicitly, and an explicit setting is recorded by storing 999 in that same
 * field.
 */
package de.telnetec.ports;

import java.awt.Color;

import de.telnetec.toolkit.undo.UndoTarget;

/**
 * The visual attributes of a geometric element are stored in a Style
 * object.
 * Cinderella allows to change style elements by assigning numeric
 * values to them.
 * <p>
 *  A colorIndex of -1 means that the style has its own color, which is
 *  stored in the color field.
 */
public class Style implements Cloneable, UndoTarget{
    public int colorIndex;
    public int lineWidth = 1;
    public int secondaryColorIndex = 5;
    public int size;
    public int radius;
    public int thickness;
    public int count;
    /**
     * Also the opacity source: 999 marks an explicit opacity, and any other value means opacity =
     * level / 9.
     */
    public int level;
    /**
     * Also the tint source: 999 marks an explicit tint, and any other value means tint = order /
     * 9.
     */
    public int order=0;    
    public boolean selected;
    public boolean visible=true;
    public boolean locked;
    public boolean enabled;
    public boolean fixed;
    private boolean dirty;
    private int weight = 32;
    public boolean filled = false;
    public boolean dashed = false;
    
    private Color color;
    
    private Color secondaryColor;
    private double opacity;
    private double tint;
    public boolean highlighted = false;
    
    /**
     * A single static instance shared by everyone who reads it, so changing its fields changes the
     * default for all of them.
     */
    public static Style defaultStyle = new DefaultPort();
    
    private double dashLength = 12;

    public Style()
    {
    }

    /**
     * Fields that are not parameters keep their declared defaults. An index of -1 starts with red
     * as the custom color.
     */
    public Style(int colorIndex,int size,int radius,int thickness,int count,int level,boolean fixed,boolean dirty,int weight) {
        this.colorIndex=colorIndex;
        
        if (this.colorIndex==-1)
            setColor(Color.red);
        
        this.size=size;
        
        this.radius=radius;
        this.thickness=thickness;
        
        this.level=level;
        
        this.fixed = fixed;
        this.dirty=dirty;
        
        this.count=count;
        this.weight = weight;
    }

    /**
     * Does not copy selected, enabled or dashLength. Color objects are shared by reference.
     */
    public void copyFrom(Style s) {
        colorIndex = s.colorIndex;
        lineWidth = s.lineWidth;
        secondaryColorIndex = s.secondaryColorIndex;
        size = s.size;
        radius = s.radius;
        thickness    = s.thickness;
        level = s.level;
        order = s.order;
        dirty = s.dirty;
        count = s.count;
        weight = s.weight;
        filled        = s.filled;
        dashed         = s.dashed;
        opacity = s.opacity;
        tint = s.tint;
        color = s.color;
        secondaryColor = s.secondaryColor;
        visible = s.visible;
        locked = s.locked;
        highlighted = s.highlighted;        
        fixed = s.fixed;
    }

    /**
     * A new style holds exactly what copyFrom copies; the other fields keep their declared
     * defaults.
     */
    public Style(Style st){
        copyFrom(st);
    }

    /**
     * Compares only the listed integer and flag fields. Opacity, tint and custom colors take part
     * only through level and order. A null argument returns false.
     */
    public boolean hasValue(Object vo) {
        Style v = (Style) vo;
        return                         vo!=null &&
        colorIndex    == v.colorIndex  &&
        size    == v.size  &&
        radius    == v.radius        &&
        thickness    == v.thickness    &&
        level == v.level     &&
        dirty == v.dirty     &&
        count    == v.count        &&
        weight==v.weight &&
        filled == v.filled &&
        dashed == v.dashed;
    }
    
    /**
     * Writes this style's values into the target, the reverse direction of apply.
     */
    public void revert(Object vo) {
        ((Style)vo).copyFrom(this);
    }
    
    public void apply(Object vo) {
        copyFrom((Style)vo);
    }        
    
    public boolean isHighlighted() {
        return highlighted;
    }
    
    public void setHighlighted(boolean b) {
        highlighted = b;
    }

    /**
     * Set the colorIndex.  A value of -1 selects the style's own color,
     * which defaults to red.
     **/
    public void setColorIndex(int c){
        // Leaving -1 drops any custom color; entering -1 keeps an existing custom color or falls
        // back to red.
        colorIndex=c;
        
        if (colorIndex==-1) {
            if (color==null)
                color = Color.red;
        } else {
            color = null;
        }
    }
 
    public int getColorIndex() {
        return colorIndex;
    }
  
    /**
     * Get line width
     */
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Set line width
     */    
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
    
    public int getSecondaryColorIndex() {
        return secondaryColorIndex;
    }
    
    public void setSecondaryColorIndex(int c) {
        secondaryColorIndex = c;
        
        // Same index and color rules as setColorIndex, applied to the secondary color.
        if (secondaryColorIndex == -1) {       
            if (secondaryColor==null)
                secondaryColor = Color.red;
        } else {
            secondaryColor = null;
        }
    }

    
    public void setThickness(int s) {
        thickness = s;
    }
    
    public int getThickness() {
        return thickness;
    }
    
    public boolean isVisible() {
        return visible;
    }
 
    public void setVisible(boolean v) {
        visible = v;
    }

    
    public boolean isEnabled() {
        return enabled;
    }
 
    public void setEnabled(boolean v) {
        enabled = v;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean l) {
        locked = l;
    }

    public void setCount(int c) {
        count=c;
    }
  
    public int getCount() {
        return count;
    }

    public void setSize(int s) {
        size=s;
    }
    public int getSize() {
        return size;
    }
    
    public void setRadius(int r) {
        radius=r;
    }
    
    public int getRadius(){
        return radius;
    }
        
    public int getWeight() {
        return weight;
    }

    public void setWeight(int w) {
        weight = w;
    }
        
    public void setFixed(boolean v) {
        fixed = v;
    }
    
    public boolean isFixed() {
        return fixed;
    }

    public void setDirty(boolean v) {
        dirty = v;
    }
    
    public boolean isDirty() {
        return dirty;
    } 

    public void setOrder(int value){
        order=value;
    } 

    public int getOrder(){
        return order;
    } 
    
    public void setLevel(int value){
        level=value;
    } 

    public int getLevel(){
        return level;
    } 
    
    public boolean isFilled() {
        return filled;
    }
  
    public void setFilled(boolean v) {
        filled = v;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(boolean s) {
        selected = s;
    }

    /**
     * Formats the style as (colorIndex,size,radius,thickness,count,level,fixed,dirty); for
     * example, (3,5,0,1,0,2,true,false).
     */
    public String toString(){
        StringBuffer sb=new StringBuffer();
        sb.append('(');
        sb.append(colorIndex);
        sb.append(',');
        sb.append(size);
        sb.append(',');
        sb.append(radius);
        sb.append(',');
        sb.append(thickness);
        sb.append(',');
        sb.append(count);
        sb.append(',');
        sb.append(level);
        sb.append(',');
        sb.append(fixed);
        sb.append(',');
        sb.append(dirty);
        sb.append(')');
        return sb.toString();
    }
    
    public UndoTarget copy() {
        return new Style(this);
    }

    public void setColor(Color color) {
        this.color = color;
        // A null color clears the custom color but keeps the current index, even when it is -1.
        if (color != null)
            colorIndex = -1;
    }
    
    public void setSecondaryColor(Color c) {
        secondaryColor = c;
        if (secondaryColor != null)
            secondaryColorIndex = -1;
    }
    
    public Color getColor() {       
        return color;
    }
    
    public Color getSecondaryColor() {
        return secondaryColor;
    }
 
    public boolean isOpacitySet() {
        return level==999;
    }
    
    public boolean isTintSet() {
        return order==999;
    }
    
    public void setOpacity(double opacity) {
        this.opacity = opacity;
        // Replaces level with the 999 marker, so the previous level value is lost.
        this.level = 999;
    }

    public void setTint(double tint) {
        this.tint = tint;
        this.order = 999;
    }
    
    public double getOpacity() {       
        // Clamped to [0, 1]: level 3 gives 0.333, level 12 gives 1.0, and after setOpacity(0.5)
        // the result is 0.5.
        double result = isOpacitySet() ? this.opacity : level/9.0f;
        return ( result < 0) ? 0 : result > 1.0 ? 1.0 : result;
    }
    
    public double getTint() {
        // Same rule as getOpacity: order 6 gives 0.667, and negative values give 0.
        double result = isTintSet() ? this.tint : order/9.0f;
        return ( result < 0) ? 0 : result > 1.0 ? 1.0 : result;
    }

    public boolean isModified() {
        return dirty;
    }
    
    public double getDashLength() {
        return dashLength;
    }

    public void setDashLength(double dashLength) {
        this.dashLength = dashLength;
    }      
}
