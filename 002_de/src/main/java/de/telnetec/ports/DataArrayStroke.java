/*
 * A pooled stroke command that stores a float array and, when replayed, gives it to the renderer
 * as its dash pattern. Instances come from getOne and go back through returnToCache, so a returned
 * instance may be handed out again with new values.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class DataArrayStroke extends AbstractStroke
{
	  private int    type;
	  private float[] data;
	  
	  private static StrokeCache cache;
	  static{
	    cache=new StrokeCache(new StrokeFactory(){ public AbstractStroke create(){return new DataArrayStroke();}} ,5,2000);
	  }

	  /**
	   * The array is stored by reference, so later changes to it alter the pattern this command
	   * applies.
	   */
	  public static DataArrayStroke getOne(int type,float[] data)
	  {
	    DataArrayStroke ret=(DataArrayStroke)cache.getOne();
	    ret.type=type;
	    ret.data=data;
	    return ret;
	  }

	  private static final double TRUE=1.0;
	  private static final double FALSE=0.0;

	  public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
	    switch(type)
	    {
	    case 308:
	      myRenderer.setDashPattern(data);
	      break;
	    // Only type 308 is handled; any other type set through getOne throws when the stroke is
	    // replayed.
	    default:
	      throw new IllegalStateException("Programming error; unknown type");
	    }
	  }

	  
	  public AbstractStroke getCopy() {
	    return DataArrayStroke.getOne(type,data);
	  }

	  public int    getType(){return type;}

	  public void assign(AbstractStroke other)
	  {
	    DataArrayStroke ds=(DataArrayStroke)other;
	    type=ds.type;
	    data=ds.data;
	  }

	  public void returnToCache()
	  {
	    cache.add(this);
	  }

	  public void setDataArray(float[] d)
	  {
	    data=d;
	  }

public String toString()
{
return "DataArrayStroke["+type+","+data+"]";
}

}
