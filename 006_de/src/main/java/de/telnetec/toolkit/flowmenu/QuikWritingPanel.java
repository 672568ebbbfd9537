/*
 * Builds a QuikWriting text-entry component around a FlowMenu centred at (120,120). Its eight
 * outer items are shift, an editing submenu and six letter keys, and each letter key opens a
 * submenu of its characters. All actions share this panel's textField, menu and shiftActive flag.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.Messages;
import de.telnetec.toolkit.InputPanel;
import de.telnetec.toolkit.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public final class QuikWritingPanel extends Component implements InputPanel {
        
	FlowMenu menu;
	private static final Dimension preferredSize= new Dimension(240, 240);
       
	Strings textField;
	
	/**
	 * Set by ShiftAction, cleared by InsertCharAction after one insertion, and read whenever
	 * labels are painted.
	 */
	boolean shiftActive= false;
	
	public QuikWritingPanel(Strings tf) {
		
		super();
		
		textField= tf;
						
		menu= new FlowMenu();
		MenuItem2 shift= new MenuItem2("Shift", new ShiftAction(this));
		
		MenuItem2 empty= new MenuItem2("", menu.listener);
		// Index 0 is the centre title and indexes 1 to 8 are the sectors. Unused sectors all share
		// one item bound to menu.listener.
		MenuItem2[] leftmenu={new MenuItem2(""), empty, 
				 empty, empty,
				 new MenuItem2("left", new CaretLeftAction(this)), new MenuItem2("backspace", new BackspaceAction(this)), 
				 new MenuItem2("right", new CaretRightAction(this)), empty,
				 empty};
		MenuItem2 tm= new MenuItem2("< bs >", leftmenu);
		
		ItemAction deb= new InsertCharAction(this);
		MenuItem2[] mi={new MenuItem2("QuikWriting"),
			shift,
			createLetterKey(2, deb),
			createLetterKey(3, deb),
			createLetterKey(4, deb),
			tm,
			createLetterKey(6, deb),
			createLetterKey(7, deb),
			createLetterKey(8, deb)};
		
		menu.setItems(mi);
		menu.open(120, 120);
		this.addMouseMotionListener(new MouseMotionHandler(this));
		
	}
	
	private MenuItem2 createLetterKey(int i, ItemAction deb) {
		
		String str=Messages.getString("quikwriting."+i);
		MenuItem2 empty= new MenuItem2("", menu.listener);
		MenuItem2[] quiklet0={new MenuItem2(""), empty, 
				       empty, empty,
				       empty, empty, 
				       empty, empty,
				       empty};
		// The characters are centred on sector i and wrap within 1..8. With i=2 and four
		// characters, first is 0, which wraps to 8, and the rest land on 1, 2 and 3.
		int first= i-str.length()/2, last= first+str.length();
		for (int j=first; j<last; j++) {
			int k= j; if (k <= 0) k+= 8; if (k>8) k-=8;
			
			quiklet0[k]= new CharItem(this, str.charAt(j-first)+"", deb);
		}
		
		MenuItem2 letter= new MenuItem2(str, quiklet0);
		letter.renderer= new LetterRing(this, letter);
		return letter;
		
	}
    
    public final Dimension getPreferredSize() {
        return preferredSize;
    }
    
    public final void paint(Graphics g) {
        
    	menu.paint(null, g, 120, 120);
    	
    }
    
}
