package de.telnetec.hardware;

/*** Pin of an hardware element. Offers connections and values.
*/

public class Pin extends Junction
{
  /*** Pin can be of any type.
      */
  public static final int ANY=0;
  /*** Pin can be an inpout pin, only.
      */
  public static final int IN=1;
  /*** Pin can ber an output pin, only.
      */
  public static final int OUT=2;

  int type=0;
  Object value=null;

  String name;

  HardwareElement el;

  public boolean isEndOfWire()
  {
    return true;
  }

/**
* Get the master pin of this pin. If this pin is an output pin, the
* master of it is this pin, else the master belongs to an output
* pin somewhere. It is the start of the signal in the net.
*/

  public Pin getMaster()
  {
    // An output pin is its own master. Any other pin returns the master field, which is null after
    // reset.
    if (type==OUT) return this;
    return master;

    // Pins first must build a logical structure
    // electrical connections can connect many outputs
    // so the mayority decides on the output value
    // That is not implemented
  }

  public Object getValue()
  {
    // Reads the master field directly, not getMaster, and follows it recursively when it is set.
    if (master!=null) return master.getValue();
    return value;
  }

  public BValue getBValue()
  {
    Object o=getValue();

    // Anything that is not a BValue, including null after reset, reads as BN.
    if (o instanceof BValue) return (BValue)o;

    return BValue.BN;
  }

  public void setValue(Object value)
  {
    this.value=value;
  }

  public void setValue(boolean v)
  {
    if (v) value=BValue.B1;
    else   value=BValue.B0;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type=type;
  }

  public HardwareElement getEl()
  {
    return el;
  }

  public void setEl(HardwareElement el)
  {
    this.el=el;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name=name;
  }

  public int getX()
  {
    // The pin position is relative to its element, so el must be set.
    return posx+el.posx;
  }

  public int getY()
  {
    return posy+el.posy;
  }

  public Object isHot(int x, int y)
  {
    int hotX=posx+el.posx;
    int hotY=posy+el.posy;

    // Hit when the point lies strictly within 5 pixels of the pin on both axes.
    if (!(x-5<hotX && y-5<hotY && hotX<x+5 && hotY<y+5)) return null;
    return this;
  }

  public String toString()
  {
    return el.name+"_"+name;
  }

  public Pin copy()
  {
    // Only name, position and type are copied. el stays unset, so getX, isHot and toString need
    // setEl first.
    Pin copy=new Pin();

    copy.setName(name);
    copy.setPosxy(getPosx(),getPosy());
    copy.setType(getType());

    return copy;
  }

  /*** Reimplementation of Junction method.
   */
  
  public boolean manyConnections()
  {
    // More than one incident segment.
    return incidentSegs>1;
  }
  /*** Funktion: Elemente zurücksetzen.
   */

  public void reset()
  {
    setIncidentSegs(0);
    setMaster(null);
    setValue(null);
  }

}
