/*
 * Toolbar item wrapping a ModeWidget made from an animation status and a mode number; the widget
 * is returned as the item's widget, mouse listener and motion listener. Property reads and writes
 * always throw PropertyException, attribute calls are delegated to AttributeSupport, and the point
 * hooks are empty. Disposal releases the widget once.
 */
package app.gui;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Context;
import de.telnetec.geometry.PointElement;

final class ModeButton implements ToolbarItem
{
  private ModeWidget handler;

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
    switch (a.getId ())
    {
    default: throw new PropertyException (this, a, v);
    }
  }

  public final Object getProperty (Property a, Context c)
    throws PropertyException
  {
    switch (a.getId ())
    {
    default: throw new PropertyException (this, a, null);
    }
  }

  public final PropertyHolder[] getChildren () { return NO_CHILDREN; }
  
  public final void pointRemoved (PointElement p) {}
  public final void attach   (PointElement p)   {}

  /**
   * The controller is not kept; only the status and mode number reach the widget.
   */
  public ModeButton (AnimationController controller,
                                    AnimationStatus        f,
                                    int                 mode)
  {
    handler = new ModeWidget (f, mode);
  }

  public final ToolbarWidget getWidget ()
  {
    return handler;
  }

  public final MouseListener getMouseListener ()
  {
    return handler;
  }

  public final MouseMotionListener getMouseMotionListener ()
  {
    return handler;
  }

  /**
   * A repeated dispose finds handler null and skips the widget, so it runs only once.
   */
  public final void dispose ()
  {
		if (handler != null)
		  handler.dispose ();
    handler = null;
  }
}
