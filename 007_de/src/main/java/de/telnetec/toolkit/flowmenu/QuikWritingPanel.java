/*
 * A 240 by 240 text-entry component that edits a TextInput through nested menu items. The top
 * level offers shift, six letter groups and a cursor-control group, and each group holds a centre
 * slot plus eight directional slots. Pointer motion drives the menu, and every action edits
 * textField and resets the menu.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.Messages;
import de.telnetec.toolkit.TextInput;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class QuikWritingPanel extends Component implements ToolkitComponent
{
  FlowMenu menu;
  private static final Dimension preferredSize = new Dimension(240, 240);
  TextInput textField;
  /**
   * Set by ShiftAction and cleared by InsertAction after one letter; LetterItem and LetterRenderer
   * read it to show upper case.
   */
  boolean shiftOn = false;

  public QuikWritingPanel(TextInput target)
  {
    textField = target;
    // menu must exist before the groups are built, since they read menu.dummyAction.
    menu = new FlowMenu();

    MenuItem shift = new MenuItem("Shift", new ShiftAction(this));

    MenuItem controls = createControlGroup();
    FlowAction insert = new InsertAction(this);
    // Slot 0 is the centre title. Group slots 2 to 8 equal the section numbers passed in, with the
    // control group at 5, so each group's letters centre on its own direction.
    menu.setItems(new MenuItem[] {
	  new MenuItem("QuikWriting"),
	  shift,
	  createLetterGroup(2, insert),
	  createLetterGroup(3, insert),
	  createLetterGroup(4, insert),
	  controls,
	  createLetterGroup(6, insert),
	  createLetterGroup(7, insert),
	  createLetterGroup(8, insert)
	});

	// reset and paint both use 120, 120, the middle of the 240 by 240 preferred size.
	menu.reset(120, 120);
	addMouseMotionListener(new MouseMoveHandler(this));
  }

  private MenuItem createControlGroup()
  {
    MenuItem spc = new MenuItem("");
    MenuItem dum = new MenuItem("", menu.dummyAction);

    // The nine slots follow the top level: 0 is an empty centre, 4 to 6 hold left, backspace and
    // right, and the other slots share one item bound to the dummy action.
    MenuItem subItems[] = new MenuItem[9];
    subItems[0] = spc;
	for (int i = 1; i < 4; i++)
      subItems[i] = dum;
	subItems[4] = new MenuItem("left", new LeftAction(this));
	subItems[5] = new MenuItem("backspace", new BackspaceAction(this));
	subItems[6] = new MenuItem("right", new RightAction(this));
    subItems[7] = dum;
    subItems[8] = dum;
	return new MenuItem("< bs >", subItems);
  }

  private MenuItem createLetterGroup(int section, FlowAction ac)
  {
    String s = Messages.getString("quikwriting." + section);
	MenuItem group[] = new MenuItem[9];
	group[0] = new MenuItem("");
    MenuItem dum = new MenuItem("", menu.dummyAction);
    for (int i = 1; i < group.length; i++)
        group[i] = dum;

    // the letters are centered on the group's own sector, wrapping around the 8 sectors
    int i = section - s.length() / 2;
    // With section 2 and a 5-letter string, i runs from 0 to 4. i = 0 wraps to slot 8 and takes
    // character 0, and i = 1 to 4 fill slots 1 to 4, so character 2 lands on slot 2.
    int end = i + s.length();
	for (; i < end; i++)
    {
        int in = i;
        if (in <= 0)
          in += 8;
        if (in > 8)
          in -= 8;
        group[in] = new LetterItem(this, "" + s.charAt(i - section + s.length() / 2), ac);
    }
	MenuItem mi = new MenuItem(s, group);
    mi.setRenderer(new LetterRenderer(this, mi));
	return mi;
  }

  public Dimension getPreferredSize()
  {
    return preferredSize;
  }

  public void paint(Graphics g)
  {
    menu.draw(null, g, 120, 120);
  }
}
