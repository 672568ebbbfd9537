/*
 * Provides a text-entry component that drives a circular flow menu from mouse motion and edits a
 * CTextDing. The top menu has eight sectors: a shift toggle, a navigation submenu and six submenus
 * whose characters come from localized strings. Picking a character runs InsertChar, which writes
 * into the text field and resets the menu to its top level. The shift flag is shared state: the
 * Shift item sets it, QWItem labels and the arc-drawn submenu labels read it, and InsertChar
 * clears it after one insert.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.Intl;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.CTextDing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Text entry component using a QuikWriting-style flow menu.
 */
public class QuikWriting extends Component
  implements CComponent {

  private FlowMenu menu;

  public QuikWriting(final CTextDing outputTo) {
    textfield = outputTo;
    // The menu is created before any submenu is built, since both builders read menu.backAction
    // from it.
    menu = new FlowMenu();

    FlowMenuItem i1 = new FlowMenuItem("Shift", new FlowMenuAction() {
                                         public void action(FlowMenuItem flowItem) {
                                           // Shift stays on until the next inserted character,
                                           // where InsertChar turns it off again.
                                           shift = true;
                                         }
                                       });

    FlowMenuItem i5 = constructNavigationSubmenu();

    InsertChar action = new InsertChar();
    // Index 0 is the center label and indexes 1 to 8 fill the sectors; each character submenu is
    // passed its own index as center, so its letters are laid out around that same sector
    // position.
    FlowMenuItem top[] =
      new FlowMenuItem[] {
      new FlowMenuItem("QuikWriting"),
      i1,
      constructSubmenu(2, action),
      constructSubmenu(3, action),
      constructSubmenu(4, action),
      i5,
      constructSubmenu(6, action),
      constructSubmenu(7, action),
      constructSubmenu(8, action),
    };
    menu.init(top);
    // A center at OVERLAY_RADIUS on both axes is the middle of the component, whose preferred size
    // is twice that radius.
    menu.initFlowMenu(MenuCircle.OVERLAY_RADIUS, MenuCircle.OVERLAY_RADIUS);

    // Plain moves and drags both feed the menu, so selection works without a pressed button, and
    // each repaints to show the highlighted sector.
    addMouseMotionListener
      (new MouseMotionListener() {
          public void mouseMoved(MouseEvent e) {
            menu.mouseDragged(e);
            repaint();
          }
          public void mouseDragged(MouseEvent e) {
            menu.mouseDragged(e);
            repaint();
          }
        });
  }

  private FlowMenuItem constructNavigationSubmenu() {
    // One shared item fills every sector that is not a navigation command.
    FlowMenuItem back = new FlowMenuItem("", menu.backAction);
    FlowMenuItem tmp[] =
      new FlowMenuItem[] {
      new FlowMenuItem(""),
      back,
      back,
      back,
      new FlowMenuItem("left", new FlowMenuAction() {
                         public void action(FlowMenuItem flowItem) {
                           int caret = textfield.getCaretPosition();
                           // The caret is clamped at the start of the text.
                           if (caret > 0)
                             textfield.setCaretPosition(caret-1);
                           // Each navigation command returns the menu to its top level at the
                           // component center.
                           menu.initFlowMenu(MenuCircle.OVERLAY_RADIUS,
                                             MenuCircle.OVERLAY_RADIUS);
                         }
                       }),
      new FlowMenuItem("backspace", new FlowMenuAction() {
                         public void action(FlowMenuItem flowItem) {
                           String old = textfield.getText();
                           int caret = textfield.getCaretPosition();
                           // Nothing is deleted when the caret is at the start; otherwise the
                           // character before the caret is cut out and the caret moves back one.
                           if (caret > 0) {
                             String nw =
                               old.substring(0,caret-1) + old.substring(caret);
                             textfield.setText(nw);
                             textfield.setCaretPosition(caret-1);
                           }
                           menu.initFlowMenu(MenuCircle.OVERLAY_RADIUS,
                                             MenuCircle.OVERLAY_RADIUS);
                         }
                       }),
      new FlowMenuItem("right", new FlowMenuAction() {
                         public void action(FlowMenuItem flowItem) {
                           int caret = textfield.getCaretPosition();
                           // The caret is clamped at the end of the text.
                           if (caret < textfield.getText().length())
                             textfield.setCaretPosition(caret+1);
                           menu.initFlowMenu(MenuCircle.OVERLAY_RADIUS, MenuCircle.OVERLAY_RADIUS);
                         }
                       }),
      back,
      back,
    };

    return new FlowMenuItem("< bs >", tmp);
  }

  private FlowMenuItem constructSubmenu(int center,
                                        final FlowMenuAction action) {
    // The localized string under a key such as quikwriting.2 gives the characters for this
    // submenu.
    String s = Intl.getString(QUIK_WRITING_PREFIX + "." + center);
    FlowMenuItem tmp[] = new FlowMenuItem[9];
    tmp[0] = new FlowMenuItem("");
    FlowMenuItem back = new FlowMenuItem("", menu.backAction);
    // Every sector defaults to the back item until a character overwrites it.
    for (int i=1; i < tmp.length; i++)
      tmp[i] = back;

    // Characters are centered on the given sector and wrap within 1 to 8: for center 8 and a
    // three-character string, startpos is 7 and endpos 10, so positions 7, 8 and 9 map to sectors
    // 7, 8 and 1.
    int startpos = center - (s.length()/2);
    int endpos = startpos + s.length();

    for (int i = startpos; i < endpos; i++) {
      int idx = i;
      if (idx <= 0)
        idx += 8;
      if (idx > 8)
        idx -= 8;

      tmp[idx] = new QWItem("" + s.charAt(i - startpos), action);
    }

    final FlowMenuItem item = new FlowMenuItem(s, tmp);
    // Not box-like, so MenuCircle calls the angular display method with rho 64 and the angle it
    // assigns to that sector; the box methods stay empty.
    item.setDisplay(new FlowMenuView() {
                      public Dimension getBoundingBoxSize() {
                        return null;
                      }
                      public void display(ViewPort port, Graphics g, int left,
                                          int bottom) {
                      }
                      public boolean boxLike() {
                        return false;
                      }
                      public void display(Graphics g, double thetaMid, int rho,
                                          double sectorLen, int centerX,
                                          int centerY) {
                        // Characters share 90 percent of the sector angle, and the start backs off
                        // by the integer half of the label length, so a three-letter label puts
                        // letters at thetaMid minus oneChar, thetaMid and thetaMid plus oneChar.
                        double oneChar = (0.9 * sectorLen) / item.getLabel().length();
                        double angle = thetaMid - item.getLabel().length() / 2 * oneChar;
                        // Show the characters in upper case while shift is active
                        for (int i = 0; i < item.getLabel().length(); i++) {
                          String s = "" + item.getLabel().charAt(i);
                          if (QuikWriting.this.shift)
                            s = s.toUpperCase();
                          int w = g.getFontMetrics().stringWidth(s);
                          int h = g.getFontMetrics().getAscent();
                          // The box reference point shifts each character so its box sits outward
                          // along the angle, the same placement MenuCircle uses for plain labels.
                          Point boxRef = PolarConversion.getReferencePointForBox(w, h, angle);
                          Point sectorRef = PolarConversion.fromPolar(angle, rho);
                          g.drawString(s, sectorRef.x - boxRef.x + centerX, centerY - (sectorRef.y - boxRef.y));
                          angle += oneChar;
                        }
                      }

                    }
                 );

    return item;
  }

  private static final Dimension dim =
    new Dimension(MenuCircle.OVERLAY_RADIUS * 2, MenuCircle.OVERLAY_RADIUS * 2);

  public Dimension getPreferredSize() {
    return dim;
  }

  public void paint(Graphics g) {
    menu.draw(null, g, MenuCircle.OVERLAY_RADIUS, MenuCircle.OVERLAY_RADIUS);
  }

  private CTextDing textfield;
  private boolean shift = false;

  public static final String QUIK_WRITING_PREFIX = "quikwriting";

  class InsertChar
    implements FlowMenuAction {
    public void action(FlowMenuItem flowItem) {
      String old = textfield.getText();
      int caret = textfield.getCaretPosition();
      String ins = flowItem.getLabel();
      // QWItem labels already come back upper case while shift is set; clearing shift here
      // capitalizes just one character.
      if (shift) {
        ins = ins.toUpperCase();
        shift = false;
      }

      String nw =
        old.substring(0, caret) + ins + old.substring(caret);

      textfield.setText(nw);
      // Labels built by constructSubmenu are single characters, so one step puts the caret after
      // the inserted text.
      textfield.setCaretPosition(caret+1);
      menu.initFlowMenu(MenuCircle.OVERLAY_RADIUS, MenuCircle.OVERLAY_RADIUS);
    }
  }

  class QWItem
    extends FlowMenuItem {
    public QWItem(String s, FlowMenuAction action) {
      super(s, action);
    }
    /**
     * Reading the flag at call time lets both drawing and insertion follow shift without
     * rebuilding the items.
     */
    public String getLabel() {
      if(shift)
        return super.getLabel().toUpperCase();
      else
        return super.getLabel();
    }
  }
}
