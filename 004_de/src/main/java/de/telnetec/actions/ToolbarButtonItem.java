/*
 * Adapts a ToolbarButton to ControlElement, so that toolbar items can supply a control. The
 * constructor creates the button and attaches the listener, keeping it so that dispose can detach
 * exactly that listener. The element has no sub-elements or extensions, ignores geometry
 * listeners, and answers every option request with OptionException. After dispose, the view and
 * the mouse listener getters return null.
 */
package de.telnetec.actions;

import app.export.AttributeHelper;
import app.export.BooleanValue;
import app.export.ComponentView;
import app.export.ControlElement;
import app.export.ErrorHandlers;
import app.export.Extension;
import app.export.OptionKey;
import app.export.OptionException;
import app.export.ToolbarButton;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.GeometryListener;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class ToolbarButtonItem implements ControlElement
{
    private ToolbarButton button;
    private java.awt.event.ActionListener actionListener;
    @Override
    public final Vector getSubElements()
      {
          // Returns a new empty Vector on each call.
          return new Vector(0);
      }

    @Override
    public final void setAttribute (AttributeValue atName, AttributeValue value)
    {
      AttributeHelper.applyAttribute(this,atName,value);
    }

    @Override
    public final void setStyle (String key, String value)
    {
      AttributeHelper.applyStyle(this,key,value);
    }

    @Override
    public final void setOption (OptionKey ok, BooleanValue value) throws OptionException
    {
      ok.checkSupported();
      throw new OptionException(this,ok,value);
    }

    @Override
    public final Object getOption (OptionKey ok, GeometryFormatter sb) throws OptionException
    {
      ok.checkSupported();
      throw new OptionException(this,ok,null);
    }

    @Override
    public final Extension[] getExtensions ()
    {
      return EMPTY_EXTENSIONS;
    }

    @Override
    public final void addGeometryListener (GeometryListener icgl)
      {}

    @Override
    public final void removeGeometryListener (GeometryListener icgl)
      {}

  public ToolbarButtonItem(String name, String image, java.awt.event.ActionListener listener) {
      button = ErrorHandlers.createButton(name,image);
      button.addActionListener(listener);
      actionListener = listener;
  }

  @Override
  public final ComponentView getView() { return button; }

  @Override
  public final MouseListener getMouseListener() { return (MouseListener) button; }

  @Override
  public final MouseMotionListener getMouseMotionListener() { return (MouseMotionListener) button; }

  @Override
  public final void dispose() {
          // The listener is removed before the references are dropped, so the button no longer
          // calls it.
          button.removeActionListener(actionListener); actionListener = null; button = null;
        }

  }
