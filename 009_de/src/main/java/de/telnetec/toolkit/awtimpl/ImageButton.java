/*
 * A lightweight push button drawn either from three images of one resource (normal, hover,
 * pressed) or as a gray bevelled box with a text label. On the platform's popup trigger it shows a
 * menu of actions instead. Press, drag and release set and clear the armed flag, and a release
 * inside the bounds sends an ActionEvent with the action command to every listener. Being
 * selected, which callers set from outside through setSelected, and being armed both give the
 * pressed look. The size comes from the last non-null image, scaled by a preference, or from the
 * label's font metrics.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.actions.CindyAction;
import de.telnetec.controls.Fonts;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.kernel.ActionJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.SwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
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

public class ImageButton extends JComponent implements MouseListener,
        ActionButton, MouseMotionListener, FocusListener, KeyListener {
    private static final Logger logger = Logger.getLogger(ImageButton.class
            .getName());

    private Image pressedImage;

    private Image image;

    private Image hoverImage;

    Color pressedColor;

    Color normalColor;

    /**
     * One mutable Dimension that updateSize and setLabelText change in place; getPreferredSize
     * returns this same object, and paint uses it instead of getSize.
     */
    Dimension size = new Dimension();

    private Vector listeners = new Vector();

    private String actionCommand;

    String label;

    private String pendingLabel = null;

    private Font font;

    boolean selected = false;

    boolean armed = false;

    private boolean hovered = false;

    /**
     * True from a handled press until its release, so that drag and release can tell when no press
     * was seen.
     */
    private boolean pressTracked = false;

    /**
     * Records that the last press opened the popup, so that the release which follows is swallowed
     * and fires nothing.
     */
    private boolean popupPressed = false;

    boolean focused = false;

    private int labelX;

    private int labelY;

    private Window window;

    /**
     * Applied to each image's width and height; it comes from the preference
     * "cinderella.imagebutton.scale" and defaults to 1.0.
     */
    private double scale;

    protected ImageButton() {
        this.scale = Preferences.getDouble(
                "cinderella.imagebutton.scale", 1.0);
        pressedColor = new Color(152, 152, 152);
        normalColor = new Color(192, 192, 192);
        font = Fonts.dialogFont;
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        addKeyListener(this);
    }

    public ImageButton(String label, String resource) {
        this();
        // A null or empty resource falls back to a text label.
        if (resource == null || resource.equals("")) {
            setLabelText(label);
        } else {
            setResource(resource);
        }
    }

    public String getLabel() {
        return label;
    }

    /**
     * Loads the normal, pressed and hover images for the given resource.
     * 
     * @param resource
     *            the image resource name
     */
    public void setResource(String resource) {
        // Each setter resizes the button, so the final size comes from the last non-null image of
        // the three.
        setImage(ResourceImage.emptyImage(resource));
        setPressedImage(ResourceImage.frameImage(resource));
        setHoverImage(ResourceImage.buttonImage(resource));
    }

    public void paint(Graphics g) {
        int dx = size.width;
        int dy = size.height;

        if (image != null) {
            Image imageToPaint;
            // The pressed look wins over hover, so a pressed button stays pressed while the
            // pointer is over it.
            if (selected || armed)
                imageToPaint = pressedImage;
            else {
                if (hovered) {
                    imageToPaint = hoverImage;
                } else {
                    imageToPaint = image;
                }
            }

            // The image is stretched to the stored size, not to the size the layout gave the
            // component.
            g.drawImage(imageToPaint, 0, 0, dx, dy, this);
        } else {

            g.setFont(font);
            if (selected || armed) {
                g.setColor(pressedColor);
            } else {
                g.setColor(normalColor);
            }

            g.fillRect(0, 0, dx, dy);
            g.setColor(Color.lightGray);
            // The bevel is skipped only for an unpressed button with no label.
            if (label != null || selected || armed) {
                g.draw3DRect(0, 0, dx - 1, dy - 1, false);
                g.draw3DRect(1, 1, dx - 3, dy - 3, true);
            }

            if (label != null) {
                g.setColor(Color.black);
                g.drawString(label, labelX, labelY);
            }
        }

        // Translucent black (alpha 100) is painted over either look to show the button is
        // disabled.
        if (!isEnabled()) {
            g.setColor(DISABLED_OVERLAY);
            g.fillRect(0, 0, dx, dy);
        }

        if (focused) {
            g.setColor(Color.white);
            g.drawRect(2, 2, size.width - 4, size.height - 4);
        }
    }

    /**
     * 
     * Make sure that update and paint are the same.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void setPressedImage(Image im) {
        pressedImage = im;
        updateSize(im);
    }

    public void setHoverImage(Image im) {
        hoverImage = im;
        updateSize(im);
    }

    public void setImage(Image im) {
        image = im;
        updateSize(im);
    }

    private void updateSize(Image im) {
        if (im != null) {
            // The cast cuts off the fraction: a 25 px side at scale 1.5 becomes 37.
            size.width = (int) (im.getWidth(this) * scale);
            size.height = (int) (im.getHeight(this) * scale);
            setSize(size);
        }
    }

    public void mousePressed(MouseEvent e) {
        // A press that arrives while an earlier press is still tracked first finishes that press
        // as a release, which fires if the pointer is inside.
        if (pressTracked) {
            mouseReleased(e);
        }

        if (isEnabled() == false) {
            logger.warn("pressed while not enabled");
            return;
        }

        // A popup trigger opens the menu and does not arm the button.
        if (e.isPopupTrigger()) {
            popupPressed = true;
            showPopup(e);
        } else {
            popupPressed = false;
            if (pressTracked == false) {
                pressTracked = true;
                armed = true;
                repaint();
            }
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (isEnabled() == false) {
            logger.warn("dragged while not enabled");
            return;
        }

        // A drag with no tracked press starts one here, for example when the press landed on
        // another component.
        if (pressTracked == false)
            mousePressed(e);

        if (e.isPopupTrigger()) {
            showPopup(e);
        } else {
            // Armed follows whether the pointer is inside: dragging out disarms and dragging back
            // rearms, so a release outside does nothing.
            if (armed != contains(e.getPoint())) {
                armed = !armed;
                repaint();
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (isEnabled() == false) {
            logger.warn("released while not enabled");
            return;
        }

        // A release with no tracked press is handled as a press and a release together, unless
        // its press showed the popup.
        if (pressTracked == false) {
            if (popupPressed) {
                popupPressed = false;
                return;
            }
            mousePressed(e);
        }

        pressTracked = false;

        // Only the release point counts: the action fires if it lies inside the bounds, and armed
        // is always left false.
        armed = contains(e.getPoint());
        if (armed) {
            armed = false;
            fireAction(e);
        }
        repaint();
    }

    private void select() {
        // Also clears armed, and repaints only when the state changes.
        if (!selected || armed) {
            selected = true;
            armed = false;
            repaint();
        }
    }

    private void deselect() {
        if (selected || armed) {
            selected = false;
            armed = false;
            repaint();
        }
    }

    public void setSelected(boolean on) {
        if (on)
            select();
        else
            deselect();
    }

    public Dimension getPreferredSize() {
        return size;
    }

    public void setLabelText(String m) {
        label = m;
        FontMetrics metrics = Fonts.dialogMetrics;
        // 7 px of padding on each side: a 50 px string gives a width of 64, and the baseline sits
        // at ascent + 7.
        size.width = metrics.stringWidth(m) + 14;
        size.height = Fonts.dialogAscent + Fonts.dialogDescent + 14;
        labelX = 7;
        labelY = Fonts.dialogAscent + 7;

        // The first label becomes the action command unless setActionCommand was called earlier.
        if (actionCommand == null)
            actionCommand = m;
    }

    public void setActionCommand(String a) {
        actionCommand = a;
    }

    public void addActionListener(ActionListener ap) {
        listeners.addElement(ap);
    }

    private void fireAction(MouseEvent e) {
        Vector targets;
        // Listeners are copied under the lock so that a listener added during dispatch does not
        // disturb the loop; each listener gets its own ActionEvent.
        synchronized (listeners) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            ActionEvent ae = new ActionEvent(this,
                    ActionEvent.ACTION_PERFORMED, actionCommand, e
                            .getModifiers());
            ((ActionListener) targets.elementAt(i)).actionPerformed(ae);
        }
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        repaint();
    }

    // --------------- MouseListener stuff

    public void mouseEntered(MouseEvent e) {
        if (window == null) {
            window = SwingUtil
                    .getWindow(e);
        }
        hovered = true;
        repaint();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        hovered = false;
        repaint();
    }

    public void mouseMoved(MouseEvent e) {
    }

    // ------------------------------------------------___ focus

    public boolean isFocusTraversable() {
        return true;
    }

    public void focusGained(FocusEvent e) {
        focused = true;
        repaint();
    }

    public void focusLost(FocusEvent e) {
        focused = false;
        repaint();
    }

    // ------------------------------ keyboard

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
        }
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public static final Color DISABLED_OVERLAY = new Color(0, 0, 0, 100);

    // ------------------------------

    private CindyAction[] actions;

    private PopupMenu popupMenu;

    public void setActions(CindyAction[] cindyActions) {
        actions = cindyActions;
    }

    /**
     * The menu is built on the first popup and then reused; with no actions nothing is built.
     */
    private void buildMenu() {
        if (actions == null)
            return;

        popupMenu = new PopupMenu();

        for (int i = 0; i < actions.length; i++) {
            final CindyAction cindyAction = actions[i];
            MenuItem item = new MenuItem(Intl.getName(cindyAction.getKey()));
            item.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    logger.debug("item " + cindyAction.getKey()
                            + " actionPerformed");
                    // Menu items do not run the action here; they post a job to the dispatcher's
                    // queue.
                    Dispatcher.jobQueue.post(ActionJob.obtain(cindyAction, null,
                            false, null));
                }
            });
            popupMenu.add(item);
        }
    }

    private void showPopup(final MouseEvent e) {
        if (popupMenu == null)
            buildMenu();
        // Without actions a popup trigger does nothing.
        if (popupMenu == null)
            return;

        // the popup menu is attached to the parent frame before it is shown
        ResourceImage.getParentFrame().add(popupMenu);

        // The menu is shown on the event thread, at the trigger point relative to this button.
        SwingUtil.runOnEventThread(
                new Runnable() {

                    public void run() {
                        logger.debug("runner.run: show");
                        popupMenu.show(ImageButton.this, e.getX(),
                                e.getY());
                    }
                });
    }

}// imagebutton
