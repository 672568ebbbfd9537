package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Base class for all Inspector-manageable attributes.
 * Primary key for these attributes is <code>id</code>. It
 * identifies these attributes across all
 * Inspectables. 
 */
public abstract class Attribute {
  /**
   * Only combinedValueOf logs through this, when an inspectable rejects the attribute.
   */
  private static final Logger cat = Logger.getLogger( "de.telnetec.inspector.Attribute" );
  /**
   * The tab this attribute is shown at on the inspector.
   */
  private int tab;
  /**
   * The tabs group this attribute belongs to. The actual value (identifying a particular
   * group within a tab) lets one control the relative order of the groups.
   */
  private int group;
  /**
   * The order of this attribute within the group.
   */
  private int order;
  /**
   * The identifier for this attribute. Primary key within attribute-id-space.
   */
  private int id;
  
  /**
   * When true, the subclass must override createAttributeValue, because the base version throws
   * for undoable attributes.
   */
  private boolean undoable=false;
  
  /**
   * Attribute for getting/setting the name of the inspectable. 
   * (Type: String)
   */
  public final static Attribute nameAtt=new StringAttrVolatile(
    ATT.TAB_INFO,
    ATT.G_INFO_TOP, 
    0,
    ATT.ELEM_NAME,
    true
  );
  /**
   * Controls how the label is printed.
   *
   * (Type: String)
   */
  public final static Attribute printLabelAtt = new StringAttr(
    ATT.TAB_INFO,
    ATT.G_INFO_TOP,
    5,
    ATT.ELEM_PRINTNAME,
    true
  );
  
  /**
   * This attribute is read-only. It gives a hint on what kind of
   * construction led to that entity.
   *
   * (Type: String)
   */
  public final static Attribute algAtt = new StringAttrRO(
    ATT.TAB_INFO,
    ATT.G_INFO_TOP,
    10,
    ATT.ELEM_ALG
  );
  
  /**
   * Outline color.
   */
  public final static Attribute colorAtt = new IndexedColorAttr(
    ATT.TAB_APPEARANCE, 
    ATT.G_APP_GENERIC,
    1,
     ATT.COLOR,
     true
  );  
  
  /**
   * The three channels share tab 16 and group 8, and orders 1 to 3 sort them. Each channel is
   * bounded to 0..1.
   */
  public final static Attribute awtColorRAtt = new DoubleRange(
      ATT.TAB_PERSISTENT, 
      8,
      1,
       ATT.AWTCOLORRED,
       0,
       1);
  
      public final static Attribute awtColorGAtt = new DoubleRange(
          ATT.TAB_PERSISTENT, 
          8,
          2,
           ATT.AWTCOLORBLUE,
           0,
           1);
      
      public final static Attribute awtColorBAtt = new DoubleRange(
          ATT.TAB_PERSISTENT, 
          8,
          3,
           ATT.AWTCOLORGREEN,
           0,
           1);
      
      
      /**
       * These use the same tab, group and orders as the outline channels. Only the id tells the
       * two sets apart.
       */
      public final static Attribute awtFillColorRAtt = new DoubleRange(
          ATT.TAB_PERSISTENT, 
          8,
          1,
           ATT.AWTFILLCOLORRED,
           0,
           1);
      
          public final static Attribute awtFillColorGAtt = new DoubleRange(
              ATT.TAB_PERSISTENT, 
              8,
              2,
               ATT.AWTFILLCOLORGREEN,
               0,
               1);
          
          public final static Attribute awtFillColorBAtt = new DoubleRange(
              ATT.TAB_PERSISTENT, 
              8,
              3,
               ATT.AWTFILLCOLORBLUE,
               0,
               1);  
         
 
  /**
   * Fill color.
   */
  public final static Attribute colorFillAtt = new IndexedColorAttr(
    ATT.TAB_APPEARANCE,
    ATT.G_APP_FILL,
    3,
    ATT.COLORFILL,
    true
  );
  
  public final static Attribute visbilityAtt = new DoubleRange(
    ATT.TAB_APPEARANCE, 
    ATT.G_APP_GENERIC, 
    2, 
    ATT.ALPHA, 
    0.0,
    1.0,true
  );
  
  public final static Attribute visbilityFillAtt = new DoubleRange(
      ATT.TAB_APPEARANCE, 
      ATT.G_APP_FILL, 
      4, 
      ATT.FILLALPHA, 
      0.0,
      1.0,
      true
    );
  
  /**
   * Only the id is given here. The CompatiblityAttribute constructor fixes tab TAB_COMPATIBILITY
   * and group G_NONE, and the attribute is never persisted.
   */
  public final static Attribute visbilityCompatibility = new CompatiblityAttribute(
      ATT.VISIBILITY); 
  
  public final static Attribute visbilityFillCompatibility = new CompatiblityAttribute(
      ATT.VISIBILITYFILL); 

  public final static Attribute linkVisibilitiesAtt = new BooleanAttr(
      ATT.TAB_APPEARANCE, 
      ATT.G_APP_FILL, 
      6, 
      ATT.LINKVISIBILITY
    );
  
  
  public final static Attribute ptSizeAtt = new IntRange(
    ATT.TAB_APPEARANCE,
    ATT.G_APP_PT,
    1,
    ATT.POINT_SIZE,
    0,15,true
  );
  
  public final static Attribute ptBorderAtt = new BooleanAttr(
    ATT.TAB_APPEARANCE,
    ATT.G_APP_PT,
    2,
    ATT.POINT_BORDERED,
     true
  );
  
  public final static Attribute ptImageAtt = new ImageAttr(
      ATT.TAB_COMPATIBILITY,
      10,
      3,
      ATT.POINT_IMAGE_BASE64, 
      "pointimage"
    ) {
      public boolean isPersistent(){
        return super.isPersistent();
      }
  };
  
  public final static Attribute newImageAtt = new ImageAttr(
      ATT.TAB_APPEARANCE,
      ATT.G_APP_PT,
      3,
      ATT.POINT_IMAGE, 
      "pointimage",
      true
    );
  
  public final static Attribute ptImageRotation = new DoubleRange(
      ATT.TAB_APPEARANCE,
      ATT.G_APP_PT, 
      4,
      ATT.POINT_IMAGE_ROT, 
      0,
      360,true
    );
   
  
  public final static Attribute lineColorAtt = new IndexedColorAttr(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_COLORS,
    1,
    ATT.DEFAULT_LINE_COLOR
  );  
    
  public final static Attribute pointColorAtt = new IndexedColorAttr(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_COLORS,
    2,
    ATT.DEFAULT_POINT_COLOR
  );      
    
  public final static Attribute lociColorAtt = new IndexedColorAttr(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_COLORS,
    3,
    ATT.DEFAULT_LOCI_COLOR
  );      
    
  public final static Attribute polyColorAtt = new IndexedColorAttr(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_COLORS,
    4,
    ATT.DEFAULT_POLY_COLOR
  );      
  
  
  public final static Attribute clipAtt = new IntRangeNamed(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_MISC,
    1,
    ATT.DEFAULT_CLIP,
    0,2,
    "cliping"
  );  
  
    public final static Attribute labeledAtt = new BooleanAttr(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_MISC,
    2,
    ATT.DEFAULT_LABELED
  );      
  
  public final static Attribute pinnedAtt = new BooleanAttr(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_MISC,
    3,
    ATT.DEFAULT_PINNED
  );      
  
  public final static Attribute tracelengthAtt = new IntRange(
    ATT.TAB_APPPLUS_DEFAULTS,
    ATT.G_DEFAULTS_TRACES,
    4,
    ATT.DEFAULT_TRACELENGTH,
    0,100
  );
  
  public final static Attribute renderAtt = new BooleanAttr(
    ATT.TAB_APPPLUS_DEFAULTS,
    ATT.G_DEFAULTS_TRACES,
    5,
    ATT.DEFAULT_RENDER
  );      
  
  public final static Attribute protectAtt = new BooleanAttr(
    ATT.TAB_INFO,
    ATT.G_INFO_TOP,
    10,
    ATT.PROTECTED,
    true
  );    
  
  public final static Attribute exerciseElement = new BooleanAttr(
    ATT.TAB_INFO,
    ATT.G_INFO_TOP,
    9,
    ATT.EXERCISE_ELEMENT,
    true
  );    
  
  public final static Attribute renderLociAtt = new BooleanAttr(
    ATT.TAB_APPPLUS_DEFAULTS,
    ATT.G_DEFAULTS_TRACES,
    6,
    ATT.DEFAULT_RENDERLOCI
  );    
  
  public final static Attribute planeAtt = new IntRange(
    ATT.TAB_APPPLUS_DEFAULTS,
    ATT.G_DEFAULTS_MISC,
    7,
    ATT.DEFAULT_PLANE,
    0,64
  );
  
  public final static Attribute overlapAtt = new IntRange(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_MISC,
    8,
    ATT.DEFAULT_OVERLAP,
    0,100
  );  
 
public final static Attribute visibilityAtt = new DoubleRange(
    ATT.TAB_APP_DEFAULTS,
      ATT.G_DEFAULTS_MISC,
      9,
    ATT.DEFAULT_ALPHA,
    0.0, 1.0
  );  

  public final static Attribute visibilityFillAtt = new DoubleRange(
       ATT.TAB_APP_DEFAULTS,
       ATT.G_DEFAULTS_MISC,
       10,
     ATT.DEFAULT_FILLALPHA,
     0.0, 1.0
   );  
  
  /**
   * Order 0 puts this ahead of lineSizeAtt (order 1) in group 6. Declaration order does not
   * matter.
   */
  public final static Attribute pointSizeAtt = new IntRange(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_SIZES,
    0,
    ATT.DEFAULT_POINTSIZE,
    0,15
  );  

  public final static Attribute lineSizeAtt = new IntRange(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_SIZES,
    1,
    ATT.DEFAULT_LINESIZE,
    0,15
  );    
  
  public final static Attribute arrowTypeAtt = new IntRangeNamed(
    ATT.TAB_APPPLUS_DEFAULTS,
    ATT.G_DEFAULTS_ARROW,
    1,
    ATT.DEFAULT_ARROWTYPE,
    0,3,
    "arrowType"
  );  
  
  /**
   * Order 0 puts the mode first in group 64, then type (1), size (2) and fraction (3).
   */
  public final static Attribute arrowModeAtt = new IntRangeNamed(
    ATT.TAB_APPPLUS_DEFAULTS,
    ATT.G_DEFAULTS_ARROW,
    0,
    ATT.DEFAULT_ARROWMODE,
    0,3,
    "arrowMode"
  );     
  
  public final static Attribute arrowFractionAtt = new IntRange(
    ATT.TAB_APPPLUS_DEFAULTS,
    ATT.G_DEFAULTS_ARROW,
    3,
    ATT.DEFAULT_ARROWFRACTION,
    0,100
  );    
  
  public final static Attribute arrowSizeAtt = new IntRange(
    ATT.TAB_APPPLUS_DEFAULTS,
    ATT.G_DEFAULTS_ARROW,
    2,
    ATT.DEFAULT_ARROWSIZE,
    0,20
  );        
    
  
  public final static Attribute textColorAtt = new IndexedColorAttr(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_FONTS,
    1,
    ATT.DEFAULT_TEXT_COLOR
  );
  
  public final static Attribute textFamilyAtt = new FontAttr(
    ATT.TAB_APP_DEFAULTS,
    ATT.G_DEFAULTS_FONTS,
    2,
    ATT.DEFAULT_FONT
  ); 
  
  public final static Attribute textSizeAtt = new DoubleRange(
      ATT.TAB_APP_DEFAULTS,
      ATT.G_DEFAULTS_FONTS,
      5,
      ATT.DEFAULT_TEXTSIZE,
      6,26
    );  
  
  public final static Attribute textBoldAtt = new BooleanAttr(
      ATT.TAB_APP_DEFAULTS,
      ATT.G_DEFAULTS_FONTS,
      3,
      ATT.TEXT_DEFAULT_BOLD
    ); 
  
  public final static Attribute textItalicsAtt = new BooleanAttr(
      ATT.TAB_APP_DEFAULTS,
      ATT.G_DEFAULTS_FONTS,
      4,
      ATT.TEXT_DEFAULT_ITALICS
    ); 
  
  /**
   * Orders 10, 20, 30 and 40 leave gaps so entries can be inserted between them without
   * renumbering.
   */
  public final static Attribute blogURLAtt = new StringAttr(
    ATT.TAB_BLOGGING,
    ATT.G_BLOGLOGIN,
    10,
    ATT.BLOGURL
  );
  
      public final static Attribute blogIDAtt = new StringAttr(
        ATT.TAB_BLOGGING,
        ATT.G_BLOGLOGIN,
        20,
        ATT.BLOGID
      );
      
    public final static Attribute usernameAtt = new StringAttr(
      ATT.TAB_BLOGGING,
      ATT.G_BLOGLOGIN,
      30,
      ATT.BLOGUSER
    );
    
    public final static Attribute passwordAtt = new StringPWAttr(
      ATT.TAB_BLOGGING,
      ATT.G_BLOGLOGIN,
      40,
      ATT.BLOGPASS
    );




  /**
   * Attributes built with this constructor are not undoable.
   */
  protected Attribute(int tab, int group, int order, int id) {
    this(tab, group, order, id, false);
  }
  protected Attribute(int tab, int group, int order, int id,boolean undoable) {
    this.tab = tab;
    this.group = group;
    this.order = order;
    this.id = id;
    this.undoable=undoable;
  }

  
  public int getId() {
    return id;
  }
  public int getTab() {
    return tab;
  }
  public int getGroup() {
    return group;
  }
  public int getOrder() {
    return order;
  }    
  

  /**
   * Simple inlined visitor that allows us to add new visitor types without problems.
   * @param v
   */
  public abstract void acceptVisitor(InspectorVisitor v, String value);
  
  /**
   * Returns the value this attribute has on all given inspectables,
   * if they all agree.
   *
   * If the values differ, null is returned.
   * @return common value or null
   */
  public Object combinedValueOf(Collection<Inspectable> set){
    // The first value becomes the reference, and later values are compared with it (with its
    // equals when it is non-null). An empty set gives null, the same result as disagreeing values.
    Object peter=null;
    boolean first=true;
    try{
      for (Inspectable t:set){
        if (first) { peter=t.getAttribute(this,null); first=false; }
        else if (peter==null ? t.getAttribute(this,null)!=null : !peter.equals(t.getAttribute(this,null))){
          return null;
        }
      }
    }catch(UnsupportedAttributeException e){
      cat.error("Ganz grober Fehler",e);
      return null;
    }
    return peter;
  }
  
  public String toString()
  {
    return ATT.Helper.toString(this)+"/"+getId();
  }
  
  public String toString(AttributeValue val)
  {
   return val.toString();
  }
  /**
   * Only the id decides equality. Tab, group, order and concrete type are ignored, so hashed
   * collections key attributes by id.
   */
  public boolean equals(Object o)
  {
    if ( this == o ) return true;
    if ( !(o instanceof Attribute) ) return false;

    Attribute attribute = (Attribute) o;

    return ( id==attribute.id );

  }
  public int hashCode()
  {
    return id;
  }
    
  /**
   * The default does nothing special and returns false. Subclasses override this.
   */
  public boolean doMagic(  Dispatcher dispatcher, final AttributeValue value, final Inspectable target)
        throws IllegalValueException
  {
    return false;
  }
  
    
  public boolean isPersistent(){
    return true;
  }
  
  public boolean isUndoable(){
      return this.undoable;
  }
  
  /**
   * Returns an AttributeValue which reflects o. The base implementation
   * returns null and fails for undoable attributes.
   * 
   * @param o
   * @return AttributeValue for given object
   */
  public AttributeValue createAttributeValue(final Object o){
    if (isUndoable()){
      throw new IllegalStateException("programming error: undoables must be able to create AVs");
    }
    return null;
  }

  /**
   * Provide a textual description of this kind of attribute.
   */
  public abstract String explain();
  
  /**
   * The argument is ignored and the default is not wide. FontAttr returns true.
   */
  public boolean isWideAttribute(Attribute a){
    return false;
  }
}
