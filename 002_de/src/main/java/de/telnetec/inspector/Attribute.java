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
    0,
    0, 
    0,
    0,
    true
  );
  /**
   * Controls how the label is printed.
   *
   * (Type: String)
   */
  public final static Attribute printLabelAtt = new StringAttr(
    0,
    0,
    5,
    271,
    true
  );
  
  /**
   * This attribute is read-only. It gives a hint on what kind of
   * construction led to that entity.
   *
   * (Type: String)
   */
  public final static Attribute algAtt = new StringAttrRO(
    0,
    0,
    10,
    107
  );
  
  /**
   * Outline color.
   */
  public final static Attribute colorAtt = new IndexedColorAttr(
    1, 
    8,
    1,
     4,
     true
  );  
  
  /**
   * The three channels share tab 16 and group 8, and orders 1 to 3 sort them. Each channel is
   * bounded to 0..1.
   */
  public final static Attribute awtColorRAtt = new DoubleRange(
      16, 
      8,
      1,
       314,
       0,
       1);
  
      public final static Attribute awtColorGAtt = new DoubleRange(
          16, 
          8,
          2,
           315,
           0,
           1);
      
      public final static Attribute awtColorBAtt = new DoubleRange(
          16, 
          8,
          3,
           316,
           0,
           1);
      
      
      /**
       * These use the same tab, group and orders as the outline channels. Only the id tells the
       * two sets apart.
       */
      public final static Attribute awtFillColorRAtt = new DoubleRange(
          16, 
          8,
          1,
           317,
           0,
           1);
      
          public final static Attribute awtFillColorGAtt = new DoubleRange(
              16, 
              8,
              2,
               319,
               0,
               1);
          
          public final static Attribute awtFillColorBAtt = new DoubleRange(
              16, 
              8,
              3,
               318,
               0,
               1);  
         
 
  /**
   * Fill color.
   */
  public final static Attribute colorFillAtt = new IndexedColorAttr(
    1,
    9,
    3,
    120,
    true
  );
  
  public final static Attribute visbilityAtt = new DoubleRange(
    1, 
    8, 
    2, 
    292, 
    0.0,
    1.0,true
  );
  
  public final static Attribute visbilityFillAtt = new DoubleRange(
      1, 
      9, 
      4, 
      293, 
      0.0,
      1.0,
      true
    );
  
  /**
   * Only the id is given here. The CompatiblityAttribute constructor fixes tab 22 and group -1,
   * and the attribute is never persisted.
   */
  public final static Attribute visbilityCompatibility = new CompatiblityAttribute(
      5); 
  
  public final static Attribute visbilityFillCompatibility = new CompatiblityAttribute(
      121); 

  public final static Attribute linkVisibilitiesAtt = new BooleanAttr(
      1, 
      9, 
      6, 
      159
    );
  
  
  public final static Attribute ptSizeAtt = new IntRange(
    1,
    10,
    1,
    1,
    0,15,true
  );
  
  public final static Attribute ptBorderAtt = new BooleanAttr(
    1,
    10,
    2,
    118,
     true
  );
  
  public final static Attribute ptImageAtt = new ImageAttr(
      22,
      10,
      3,
      281, 
      "pointimage"
    ) {
      public boolean isPersistent(){
        return super.isPersistent();
      }
  };
  
  public final static Attribute newImageAtt = new ImageAttr(
      1,
      10,
      3,
      311, 
      "pointimage",
      true
    );
  
  public final static Attribute ptImageRotation = new DoubleRange(
      1,
      10, 
      4,
      282, 
      0,
      360,true
    );
   
  
  public final static Attribute lineColorAtt = new IndexedColorAttr(
    12,
    59,
    1,
    173
  );  
    
  public final static Attribute pointColorAtt = new IndexedColorAttr(
    12,
    59,
    2,
    174
  );      
    
  public final static Attribute lociColorAtt = new IndexedColorAttr(
    12,
    59,
    3,
    175
  );      
    
  public final static Attribute polyColorAtt = new IndexedColorAttr(
    12,
    59,
    4,
    176
  );      
  
  
  public final static Attribute clipAtt = new IntRangeNamed(
    12,
    63,
    1,
    177,
    0,2,
    "cliping"
  );  
  
    public final static Attribute labeledAtt = new BooleanAttr(
    12,
    63,
    2,
    178
  );      
  
  public final static Attribute pinnedAtt = new BooleanAttr(
    12,
    63,
    3,
    179
  );      
  
  public final static Attribute tracelengthAtt = new IntRange(
    14,
    65,
    4,
    180,
    0,100
  );
  
  public final static Attribute renderAtt = new BooleanAttr(
    14,
    65,
    5,
    181
  );      
  
  public final static Attribute protectAtt = new BooleanAttr(
    0,
    0,
    10,
    322,
    true
  );    
  
  public final static Attribute exerciseElement = new BooleanAttr(
    0,
    0,
    9,
    324,
    true
  );    
  
  public final static Attribute renderLociAtt = new BooleanAttr(
    14,
    65,
    6,
    182
  );    
  
  public final static Attribute planeAtt = new IntRange(
    14,
    63,
    7,
    183,
    0,64
  );
  
  public final static Attribute overlapAtt = new IntRange(
    12,
    63,
    8,
    184,
    0,100
  );  
 
public final static Attribute visibilityAtt = new DoubleRange(
    12,
      63,
      9,
    294,
    0.0, 1.0
  );  

  public final static Attribute visibilityFillAtt = new DoubleRange(
       12,
       63,
       10,
     295,
     0.0, 1.0
   );  
  
  /**
   * Order 0 puts this ahead of lineSizeAtt (order 1) in group 6. Declaration order does not
   * matter.
   */
  public final static Attribute pointSizeAtt = new IntRange(
    12,
    6,
    0,
    186,
    0,15
  );  

  public final static Attribute lineSizeAtt = new IntRange(
    12,
    6,
    1,
    187,
    0,15
  );    
  
  public final static Attribute arrowTypeAtt = new IntRangeNamed(
    14,
    64,
    1,
    188,
    0,3,
    "arrowType"
  );  
  
  /**
   * Order 0 puts the mode first in group 64, then type (1), size (2) and fraction (3).
   */
  public final static Attribute arrowModeAtt = new IntRangeNamed(
    14,
    64,
    0,
    189,
    0,3,
    "arrowMode"
  );     
  
  public final static Attribute arrowFractionAtt = new IntRange(
    14,
    64,
    3,
    190,
    0,100
  );    
  
  public final static Attribute arrowSizeAtt = new IntRange(
    14,
    64,
    2,
    191,
    0,20
  );        
    
  
  public final static Attribute textColorAtt = new IndexedColorAttr(
    12,
    62,
    1,
    192
  );
  
  public final static Attribute textFamilyAtt = new FontAttr(
    12,
    62,
    2,
    277
  ); 
  
  public final static Attribute textSizeAtt = new DoubleRange(
      12,
      62,
      5,
      276,
      6,26
    );  
  
  public final static Attribute textBoldAtt = new BooleanAttr(
      12,
      62,
      3,
      278
    ); 
  
  public final static Attribute textItalicsAtt = new BooleanAttr(
      12,
      62,
      4,
      279
    ); 
  
  /**
   * Orders 10, 20, 30 and 40 leave gaps so entries can be inserted between them without
   * renumbering.
   */
  public final static Attribute blogURLAtt = new StringAttr(
    21,
    76,
    10,
    287
  );
  
      public final static Attribute blogIDAtt = new StringAttr(
        21,
        76,
        20,
        283
      );
      
    public final static Attribute usernameAtt = new StringAttr(
      21,
      76,
      30,
      284
    );
    
    public final static Attribute passwordAtt = new StringPWAttr(
      21,
      76,
      40,
      285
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
