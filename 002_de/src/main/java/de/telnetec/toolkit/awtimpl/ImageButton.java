/*
 * A push button drawn either from three images (normal, pressed, rollover) or as a grey bevel with
 * a text label; it sends ActionEvents carrying its action command to listeners when a mouse press
 * is released inside it. Mouse handlers keep three flags in step: active for a press in progress,
 * pressed for the pointer being down inside, and rollover for hovering, while down is a latched
 * state set through setState. The size comes from the last non-null image times scale, or from the
 * label's font metrics plus padding, whichever setter ran last. An optional popup of Actions is
 * built on the first popup trigger and queues jobs on the dispatcher.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.actions.Action;
import de.telnetec.controls.FontData;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.kernel.ActionJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.Tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ImageButton extends JComponent implements MouseListener, CButton, MouseMotionListener, FocusListener, KeyListener
{
  private static final Logger cat = Logger.getLogger( "de.telnetec.toolkit.awtimpl.ImageButton");

  /**
   * When normalImage is non-null, paint uses image mode and ignores the colours and text.
   */
  private Image pressedImage;
  private Image normalImage;
  private Image rollOverImage;

  /**
   * Face colours for the bevel mode, replaced by subclasses such as colour swatches.
   */
  Color pressedColor;
  Color normalColor;
  /**
   * Both preferred size and paint extent; setLabel and updateBounds change it in place, and
   * getPreferredSize returns this same object.
   */
  Dimension d = new Dimension();
  /**
   * Copied under its own lock in select, so listeners may be added or removed while events are
   * being sent.
   */
  private final Vector listeners = new Vector();
  /**
   * Action command sent in each event; it defaults to the first label set.
   */
  private String t;
  String text;
  private String tooltipText=null;
  private Font font;
  /**
   * Latched selected state, changed only through setState.
   */
  boolean down = false;
  /**
   * True while the mouse is held down inside the button; it draws the pressed face.
   */
  boolean pressed = false;
  private boolean rollover = false;
  /**
   * Marks a press that has not yet had a matching release.
   */
  private boolean active = false;
  boolean focus = false;
  /**
   * Text origin computed in setLabel.
   */
  private int tx, ty;
  private Window myFrame;
  /**
   * Multiplies image sizes in updateBounds; setScale replaces it and scale multiplies it.
   */
  private double scale = Preferences.getDouble( "cinderella.imagebutton.scale", 1.0);
  /**
   * Black with alpha 100 of 255, drawn over the whole face while disabled.
   */
  public static final Color COLOR_DISABLED_OVERLAY = new Color( 0, 0, 0, 100); 

  // popup menu
  private Action[] popupActions;    // null, if no popup allowed
  /**
   * Built once, on the first popup trigger; it stays null when no actions are set.
   */
  private PopupMenu popup;


  // ---------------------------------------------------------------------------------------------------------------------------------
  protected ImageButton()
  {
    // The button listens to its own mouse, motion, focus and key events.
    pressedColor = new Color(152, 152, 152);
    normalColor = new Color(192, 192, 192);
    font = FontData.dialogfont;

    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
    addKeyListener(this);
  }

	// ---------------------------------------------------------------------------------------------------------------------------------
  public ImageButton(String text, String image)
  {
    this();
    // A null or empty image name gives a text-only button; otherwise the image sizing replaces any
    // label sizing.
    if (null == image || image.equals(""))
      setLabel(text);
    else
    {
      if (text != null)
        setLabel(text);
      setImage(image);
    }
  }

	// ---------------------------------------------------------------------------------------------------------------------------------
  public ImageButton(String text, Image image)
  {
    // The label is set first, then the derived images override the size.
    this(text);
    setButtonImage(image);
  }

	// ---------------------------------------------------------------------------------------------------------------------------------
	public void setScale( double s) 
	{
		// Replaces the factor and resizes from the normal image only; a text-only button keeps its
		// label size.
		scale = s;
		updateBounds();
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------
	private void updateBounds()
	{
		if ( normalImage != null)
			updateBounds( normalImage);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void scale( double s) 
	{
		// Compounds with the current factor: from 1.0, two calls of scale(2) give 4.0.
		scale *= s;
		updateBounds();
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
  public ImageButton(String s)
  {
    this();
    setLabel(s);
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  private void setButtonImage(Image image)
  {
    // All three faces are derived from one Image, so callers need to supply only the normal
    // picture.
    setImage(ResourceImage.getButtonImage(image));
    setPressedImage(ResourceImage.getDarkImage(image));
    setRolloverImage(ResourceImage.getRolloverImage(image));
    invalidate();
    repaint();
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  public String getLabel()
  {
    return text;
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  public void setImage(String image)
  {
    // Each of the three setters resizes from its own image, so the last non-null one of them
    // decides the final size.
    setImage(ResourceImage.getButtonImage(image));
    setPressedImage(ResourceImage.getDarkImage(image));
    setRolloverImage(ResourceImage.getRolloverImage(image));
    invalidate();
    repaint();
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void paint(Graphics g)
  {
    int w = d.width;
    int h = d.height;

    // Pressed or latched shows the pressed image; otherwise hovering shows the rollover image,
    // else the normal image, all stretched to d.
    if (normalImage != null)
    {
      // draw the image
	  Image img = (!down && !pressed) ? ((rollover)?(rollOverImage):(normalImage)) : pressedImage;
	  g.drawImage(img, 0, 0, w, h, this);
    }
    else
    {
      // draw the bevel background
      g.setFont(font);
      if (!down && !pressed)
	g.setColor(normalColor);
      else
	g.setColor(pressedColor);
      g.fillRect(0, 0, w, h);
      g.setColor(Color.lightGray);

      // A blank, textless and unpressed button gets a flat fill with no bevel.
      if (text != null || down || pressed)
      {
	g.draw3DRect(0, 0, w - 1, h - 1, false);
	g.draw3DRect(1, 1, w - 3, h - 3, true);
      }
      // draw the text
      if (text != null)
      {
	g.setColor( Color.black);
	g.drawString(text, tx, ty);
      }
    }

    // dark overlay
    if (!isEnabled())
    {
      // The overlay applies in both image and bevel modes.
      g.setColor( COLOR_DISABLED_OVERLAY);
      g.fillRect( 0, 0, w, h);
    }

    if (focus)
    {
      g.setColor(Color.white);
      g.drawRect(2, 2, d.width - 4, d.height - 4);
    }
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  public void setPressedImage(Image x)
  {
    pressedImage = x;
	updateBounds( x);
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  public void setRolloverImage(Image x)
  {
    rollOverImage = x;
	updateBounds( x);
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  public void setImage(Image x)
  {
    normalImage = x;
	updateBounds( x);
  }

	// ---------------------------------------------------------------------------------------------------------------------------------
	private void updateBounds( Image x)
	{
		// A null image leaves the size unchanged; otherwise a 24×24 image at scale 1.5 gives
		// 36×36, with fractions cut off.
		if ( x != null)
		{
			d.width = (int)(x.getWidth(this) * scale);
			d.height = (int)(x.getHeight(this) * scale);
			setSize(d);
		}
	}
  
  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void mousePressed(MouseEvent me)
  {
    // A press that arrives while an earlier one is still open first closes that one through
    // mouseReleased, using this event's position.
    if (active)
    {
      mouseReleased(me);
    }

    if (!isEnabled())
    {
      cat.warn("pressed while not enabled");
      return;
    }

    // Taking focus makes the focus ring appear on press.
    requestFocus();
    // Some platforms report the popup trigger on press and others on release, so both handlers
    // check it.
    if ( me.isPopupTrigger())
    {
      showPopupMenu( me);
    }
    else if (!active)
    {
      active = true;
      pressed = true;
      repaint();
    }
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void mouseDragged(MouseEvent me)
  {
    if (!isEnabled())
    {
      cat.warn("dragged while not enabled");
      return;
    }

    // A drag with no recorded press starts one, so a drag that begins outside still sets active.
    if (!active)
      mousePressed(me);

    if ( me.isPopupTrigger())
    {
      showPopupMenu( me);
    }
    else if (pressed != contains(me.getPoint()))
    {
      // The pressed face follows the pointer, turning off when it leaves the bounds and on again
      // when it returns.
      pressed = !pressed;
      repaint();
    }
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void mouseReleased(MouseEvent me)
  {
    if (!isEnabled())
    {
      cat.warn("released while not enabled");
      return;
    }
    // A popup trigger on release resets the press without firing any action.
    if ( me.isPopupTrigger())
    {
      showPopupMenu( me);
      active = false;
      pressed = false;
      repaint();
      return;
    }

    // A release with no recorded press is treated as a press first.
    if (!active)
      mousePressed(me);

    active = false;
    // Fires only when released inside the bounds, and not for the right button, whose press opens
    // the popup where the trigger comes with the press. pressed is cleared first so the face
    // returns to normal.
    pressed = contains(me.getPoint()) && me.getButton() != MouseEvent.BUTTON3;

    if (pressed)
    {
      pressed = false;
      // The action fires only after the face flag is cleared, and before the repaint.
      select(me);
    }
    repaint();
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  private void on()
  {
    // Also clears a pending press, so the latched face shows right away.
    if (!down || pressed)
    {
      down = true;
      pressed = false;
      repaint();
    }
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  private void off()
  {
    // Repaints only when something was actually showing as down or pressed.
    if (down || pressed)
    {
      down = false;
      pressed = false;
      repaint();
    }
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  public void setState(boolean b)
  {
    if (b)
      on();
    else
      off();
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public Dimension getPreferredSize()
  {
    return d;
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void setLabel(String s)
  {
    text = s;
    // Label sizing: width is text width + 14 and height is ascent + descent + 14, with the text at
    // x 7 and baseline ascent + 7; width 40, ascent 11 and descent 3 give 54×28 with baseline 18.
    FontMetrics f = FontData.helvFM;
    d.width = f.stringWidth(s) + 14;
    d.height = FontData.helvA + FontData.helvD + 14;
    setSize(d);
    tx = 7;
    ty = FontData.helvA + 7;
    // Later labels leave the command alone, while setActionCommand can replace it at any time.
    if (t == null)
      t = s;
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void setActionCommand(String s)
  {
    t = s;
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void addActionListener(ActionListener a)
  {
    listeners.addElement(a);
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void removeActionListener(ActionListener a)
  {
    listeners.removeElement(a);
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  private void select(MouseEvent me)
  {
    Vector llisteners = null;
    synchronized (listeners)
    {
      llisteners = (Vector) listeners.clone();
    }
    for (int i = 0; i < llisteners.size(); i++)
    {
      // A fresh event goes to each listener, carrying the command t and the mouse modifiers.
      ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, t, me.getModifiers());
      ((ActionListener) llisteners.elementAt(i)).actionPerformed(ae);
    }
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void setEnabled(boolean b)
  {
    // The repaint adds or removes the disabled overlay.
    super.setEnabled(b);
    repaint();
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void mouseEntered(MouseEvent me)
  {
    // The owning window is looked up once, on the first mouse entry.
    if (myFrame == null)
      myFrame = Tools.owner(me);
    rollover = true;
    repaint();
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void mouseClicked(MouseEvent me)
  {
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void mouseExited(MouseEvent me)
  {
    rollover = false;
    repaint();
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void mouseMoved(MouseEvent me)
  {
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  private Point getPos()
  {
    // A screen point three quarters across and 10 pixels below the button; a 40×20 button at
    // (100,200) gives (130,230).
    Point pos = getLocationOnScreen();
    pos.x += getSize().width*3/4;
    pos.y += getSize().height+10;
    return pos;
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public boolean isFocusTraversable()
  {
    // Lets keyboard traversal reach the button, which then shows the focus ring.
    return true;
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override 
  public void focusGained(FocusEvent fe)
  {
    focus = true;
    repaint();
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void focusLost(FocusEvent fe)
  {
    focus = false;
    repaint();
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void keyPressed(KeyEvent ke)
  {
    if (ke.getKeyCode() == KeyEvent.VK_SPACE)
    {
    }
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void keyReleased(KeyEvent ke)
  {
    if (ke.getKeyCode() == KeyEvent.VK_SPACE) 
    {
    }
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void keyTyped(KeyEvent ke)
  {
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public void setPopupActions( Action[] actions)
  {
    // Null disables the popup; the menu is built from this array on first use.
    popupActions = actions;
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  private void createPopup()
  {
    // With no actions the popup stays null, and showPopupMenu then returns without showing
    // anything.
    if ( popupActions == null)
    {
      return;
    }

    popup = new PopupMenu();
    for ( final Action action : popupActions)
    {
      // Items are labelled by mode name; choosing one queues an ActionJob on the dispatcher
      // instead of running the action directly.
      MenuItem item = new MenuItem( Intl.getModeName( action.getKey()));
      item.addActionListener( new ActionListener() 
      {
        @Override
        public void actionPerformed(ActionEvent e) 
        {
          ImageButton.cat.debug("item "+action.getKey()+" actionPerformed");
          ActionJob actionJob = ActionJob.getJob( action, null, false, null);
          Dispatcher.jobs.addJob( actionJob);
        }
      });
      popup.add( item);
    }
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  private void showPopupMenu( final MouseEvent e)
  {

    if ( popup == null)
    {
      createPopup();
    }
    // A second check covers the case where createPopup found no actions.
    if ( popup == null)
    {
      return;
    }

    // show popup from the awt thread
    ResourceImage.getFrame().add( popup);
    // The popup is attached to the application frame, then shown on the AWT thread at the mouse
    // position relative to this button.
    Tools.runInAWTThread(new Runnable() 
	{
        @Override
		public void run() 
		{
		      cat.debug("runner.run: show");
      	      popup.show( ImageButton.this, e.getX(), e.getY());
		}
	});
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  public boolean isReallyImageButton()
  {
    // True exactly when paint draws images rather than the bevel and label.
    return normalImage != null;
  }
}
