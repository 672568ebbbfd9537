/*
 * Tool side of a StackWidget: it holds the widget, a StackCanvas that paints it, mouse handlers
 * that do nothing, and a style list holding only PANEL_STYLE. Option id 170, which is also the
 * last argument of PANEL_STYLE, switches whether the canvas draws the stack. Attribute setting is
 * handed to AttributeHelper, while reset and listener registration do nothing.
 */
package de.telnetec.api.visage;

import app.export.AttributeHelper;
import app.export.BooleanValue;
import app.export.Extension;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PropertyException;
import common.Tool;
import common.WidgetCanvas;
import common.WidgetView;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.GeometryListener;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 *  Helper class for a stack widget
 * 
 * INTERNAL 
 * 
 * @advanced
 */
final class StackTool implements Tool {
  /**
   * Read by StackCanvas.paint; starts true and changes only through option 170.
   */
  boolean visible;

  private Vector styles;
  private MouseListener mouseHandler;
  private MouseMotionListener motionHandler;
  private WidgetCanvas canvas;

  final StackWidget owner;

  public StackTool (final StackWidget owner) {
    this.owner = owner;

    visible = true;
    styles = new Vector (1);

    mouseHandler = new StackMouseListener (this);
    motionHandler = new StackMotionListener (this);
    canvas = new StackCanvas (this);

    styles.add (StackWidget.PANEL_STYLE);
  }

  public final Vector getStyles () {
    return styles;
  }

  public final void setAttribute (AttributeValue attr, AttributeValue val) {
    AttributeHelper.apply (this, attr, val);
  }

  public final void setAttribute (String name, String value) {
    AttributeHelper.apply (this, name, value);
  }

  public final void setOption (OptionKey key, BooleanValue v) throws PropertyException, OptionException {
    switch (key.getId ()) {
      case 170: {
        visible = v.getBoolean ();
      }
      break;

      // Any other key is rejected with an OptionException, in setOption and in getOption alike.
      default: {
        throw new OptionException (this, key, v);
      }
    }
  }

  public final Object getOption (OptionKey key, GeometryFormatter gf) throws OptionException {
    switch (key.getId ()) {
      case 170: {
        // Gives back the flag as a Boolean object, matching the value set in setOption.
        return visible ? Boolean.TRUE : Boolean.FALSE;
      }

      default: {
        throw new OptionException (this, key, null);
      }
    }
  }

  public final void reset () {
  }

  public final Extension[] getExtensions () {
    return EXTENSIONS;
  }

  public final WidgetView getView () {
    return canvas;
  }

  public final void removeListener (GeometryListener listener) {
  }
  public final void addListener (GeometryListener listener) {
  }
  public final MouseListener getMouseListener () {
    return mouseHandler;
  }
  public final MouseMotionListener getMotionListener () {
    return motionHandler;
  }
}
