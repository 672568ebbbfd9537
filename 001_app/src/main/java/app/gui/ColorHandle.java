/*
 * Toolbar item wrapping a SliderWidget bound to a speed model, styled red with line width 2; the
 * slider also serves as its mouse and motion listener. It exposes no properties: the property list
 * is the shared list from AnimationController, and every get or set throws PropertyException,
 * while attribute calls go to AttributeSupport. The point hooks do nothing, and the controller
 * argument is not stored.
 */
package app.gui;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Context;
import de.telnetec.geometry.PointElement;

final class ColorHandle implements ToolbarItem
{    

  private SliderWidget handler;

  public final Vector getPropertyList ()
	{
		return AnimationController.doV;
	} 
  
  public final void setAttribute (Attribute a, Attribute v)
	{ AttributeSupport.setAttribute (this, a, v); }
  
  public final void setAttributeByName (String a, String v)
	{ AttributeSupport.setAttributeByName (this, a, v); }
  
  public final void setProperty (Property a, PropertyValue v)
    throws PropertyException
  {
    // No id has a case, so every property write fails with the offered value.
    switch (a.getId ())
    {
    default: throw new PropertyException (this, a, v);
    }
  }

  public final Object getProperty (Property a, Context c)
    throws PropertyException
  {
    // Likewise every property read fails.
    switch (a.getId ())
    {
    default: throw new PropertyException (this, a, null);
    }
  }

  public final PropertyHolder[] getChildren () { return NO_CHILDREN; }
  
  public final void pointRemoved (PointElement p) {}
  public final void attach   (PointElement p)   {}
  
  public ColorHandle (AnimationController controller,
                                     SpeedModel        model)
  {
    handler = new SliderWidget (model);
		handler.setStyle
		(
			102,
			10,
			Color.red
		);
		handler.setLineWidth (2.0);
  }

  public final ToolbarWidget getWidget ()    { return handler;       }
  public final MouseListener getMouseListener ()  { return handler;       }
  public final MouseMotionListener  getMouseMotionListener ()   { return handler;       }
  /**
   * Guarded so a second dispose does nothing; afterwards all three getters return null.
   */
  public final void            dispose        ()  { if (handler!=null) handler.dispose ();
                                            handler = null; }
}
