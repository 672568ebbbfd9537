/*
 * Static factory for the toolkit's widgets. For each kind it picks either an AWT-based
 * implementation (the awtimpl classes) or a Swing wrapper, and it sets Quaqua client properties
 * where a special look is wanted. It also keeps a global list of UIListeners that updateUI
 * notifies on the AWT event thread. Most methods only construct and return an object, so callers
 * depend on the C-prefixed interfaces or on the concrete wrappers returned.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.actions.Action;
import de.telnetec.actions.Contents;
import de.telnetec.controls.ColorTableView;
import de.telnetec.controls.PortFrame;
import de.telnetec.modes.Mode;
import de.telnetec.toolkit.awtimpl.CButtonGroupAWTImpl;
import de.telnetec.toolkit.awtimpl.ColorButton;
import de.telnetec.toolkit.awtimpl.DummyComponent;
import de.telnetec.toolkit.awtimpl.ImageButton;
import de.telnetec.toolkit.awtimpl.ImageSlider;
import de.telnetec.toolkit.awtimpl.ImageSliderD;
import de.telnetec.toolkit.awtimpl.OsziScreen;
import de.telnetec.toolkit.awtimpl.RadioButton;
import de.telnetec.toolkit.awtimpl.ToggleButton;
import de.telnetec.toolkit.awtimpl.Toolbar;
import de.telnetec.toolkit.swingimpl.JButtonWrapper;
import de.telnetec.toolkit.swingimpl.JCheckBoxWrapper;
import de.telnetec.toolkit.swingimpl.JComboBoxWrapper;
import de.telnetec.toolkit.swingimpl.JDialogWrapper;
import de.telnetec.toolkit.swingimpl.JFrameWrapper;
import de.telnetec.toolkit.swingimpl.JLabelWrapper;
import de.telnetec.toolkit.swingimpl.JListWrapper;
import de.telnetec.toolkit.swingimpl.JTabbedPaneWrapper;
import de.telnetec.toolkit.swingimpl.JTextAreaWrapper;
import de.telnetec.toolkit.swingimpl.JTextFieldWrapper;
import de.telnetec.toolkit.swingimpl.PaletteWindow;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableModel;

public class UI {
	/**
	 * The platform's line separator, read once when the class loads.
	 */
	public static String linesep = System.getProperty("line.separator");
	/**
	 * With no pressed-image name the result is a plain Swing button. Otherwise an ImageButton is
	 * tried, and a Swing button is used instead when isReallyImageButton() reports false.
	 */
	public static CButton createButton(String name, String namePressed) {
		if (namePressed==null) {
			JButtonWrapper jb = new JButtonWrapper(name);
			// A client property that only the Quaqua look and feel reads; it asks for square
			// button corners.
			jb.putClientProperty("Quaqua.Button.style", "square");
			return jb;
		} else {
			ImageButton ib = new ImageButton(name, namePressed);
			if (ib.isReallyImageButton()) return ib;
			JButtonWrapper jb= new JButtonWrapper(name);
			jb.putClientProperty("Quaqua.Button.style","square");
			return jb;
		}
	}
	
	/**
	 * Unlike the two-argument form, no square style is set here.
	 */
	public static JButtonWrapper createButton(String name) {
		return new JButtonWrapper(name);
	}
   /**
    * @param value value of this ToggleButton in observable
    */
   public static CRadioButton createRadioButton(ObservableInt observable, int value) {
      return new RadioButton(observable,value);
   }
   
   /**
    * @param value value of this ToggleButton in observable
    */   
   public static CRadioButton createRadioButton(ObservableBool observable, boolean value) {
      return new RadioButton(observable,value);
   }
   
   /**
    * @param value value of this ToggleButton in observable
    */
   public static CRadioButton createRadioButton(ObservableObject observable, Object value) {
      return new RadioButton(observable,value);
   }
   
   /**
    * @param value value of this ToggleButton in observable
    */
   public static RadioButton createRadioButton(ObservableObject observable, Object value, String text, String image) {
      // Returns the concrete RadioButton type rather than CRadioButton, so callers can use its
      // full API.
      return new RadioButton(observable,value,text,image);
   }
   
   public static CColorButton createColorButton(ColorSpace space, int index, ObservableInt mode) {
      return new ColorButton(space, index, mode);
   }
   
   public static CToggleButton createToggleButton(ObservableBool b) {
      return new ToggleButton(b);
   }
   
   public static CSliderI createSlider(ObservableInt value) {
      return new ImageSlider(value);
   }
   
   /**
    * The screen's size and color are set before it is returned.
    */
   public static COsziScreen createOsciScreen(int w, int h, Color col){
      OsziScreen osci = new OsziScreen();
      osci.setParameter(w,h,col);
      return osci; 
   }
   public static CSliderD createSliderD(ObservableDouble value) {
      return new ImageSliderD(value);
   }
   public static JLabelWrapper createLabel(String text) {
      return new JLabelWrapper(text);
   }
   
   public static Toolbar createToolbar(String orientation, Action[] popups) {
      return new Toolbar(orientation, popups);
   }
   
   /**
    * These are Swing text fields, separate from the AWT TextFieldWrapper.
    */
   public static JTextFieldWrapper createTextField(int colums) {
      return new JTextFieldWrapper(colums);
   }
   
   public static JTextFieldWrapper createTextField(String text,int columns) {
      return new JTextFieldWrapper(text,columns);
   }

   /**
    * Bound to the observable; the binding itself is done inside JTextFieldWrapper.
    */
   public static JTextFieldWrapper createTextField(ObservableDouble observable, int columns) {
	   return new JTextFieldWrapper(observable, columns);
   }
   public static JTextFieldWrapper createTextField(ObservableInt observable, int columns) {
	   return new JTextFieldWrapper(observable, columns);
   }

   public static JTextAreaWrapper createTextArea(String initialText, int rows, int columns) {
      return new JTextAreaWrapper(initialText, rows, columns);
   }
   
   public static CTabbedPane createTabbedPane() {
      return new JTabbedPaneWrapper();
   }
   
   public static JCheckBoxWrapper createCheckBox(String name) {
      return new JCheckBoxWrapper(name);
   }
   
   public static JCheckBoxWrapper createCheckBox() {
      return new JCheckBoxWrapper();
   }
   
   public static ImageCanvas createImageCanvas(Image i) {
      return new ImageCanvas(i, true);
   }
   
   public static ImageCanvas createImageCanvas(String name) {
      // The image is looked up by resource name through ResourceImage.
      return new ImageCanvas(ResourceImage.getImage(name), true);
   }
   
   
   public static CComponent createDummyComponent(int width) {
      return new DummyComponent(width);
   }
   
   /**
    * The only difference from createChoiceIntl is the flag passed to JComboBoxWrapper: false here,
    * true there.
    */
   public static JComboBoxWrapper createChoiceNoIntl() {
      return new JComboBoxWrapper(false);
   }
   public static JComboBoxWrapper createChoiceIntl() {
      return new JComboBoxWrapper(true);
   }
   
   public static CList createList(int lines, boolean multiple) {
      JListWrapper l= new JListWrapper(lines, multiple);
      // Asks Quaqua to draw the list with striped rows.
      l.putClientProperty("Quaqua.List.style", "striped");
      return l;
   }
   
   public static void updateUI() {
 	  // Listeners are always called on the AWT thread, whichever thread calls updateUI.
 	  Tools.runInAWTThread(new Runnable(){
 		public void run() {
 			// Iterates over a snapshot, so listeners added or removed meanwhile do not disturb
 			// this round of notification.
 			for(UIListener l : uiListeners.toArray(new UIListener[0])) {
 		 		l.updateUI();
 		 	}	
 		}});
   }
   
   /**
    * A Vector is synchronized, so listeners can be added or removed from any thread while updateUI
    * iterates over a snapshot.
    */
   private static Vector<UIListener> uiListeners=new Vector<UIListener>();
   public static void removeUIListener(UIListener uiL) {
	   uiListeners.removeElement(uiL);
   }
   public static void addUIListener(UIListener uiL) {
	   uiListeners.addElement(uiL);
   }
   public static PortFrame createPortFrame(String id) {
	   return new PortFrame(id);
   }
   public static ColorTableView createColorTableView() {
	   // Uses the color space of the port of the frame currently in front, so a frame must be in
	   // front when this is called.
	   return createColorTableView(Application.getFrameInFront().getPort().getColorSpace());
   }
   public static ColorTableView createColorTableView(ColorSpace cs) {
	   return new ColorTableView(cs);
   }
   public static CButtonGroup createButtonGroup(String hint, int x, int y) {
	   return new CButtonGroupAWTImpl(hint,x,y);
   }
   public static JDialogWrapper createDialog(Frame base, String id) {
	   return new JDialogWrapper(base,id);
   }
   public static PaletteWindow createPalette(Frame base, String id) {
	   return new PaletteWindow(base,id);
   }
   /**
    * Unlike createButton(String,String), this always returns an ImageButton, with no Swing
    * fallback.
    */
   public static CButton createButton(String pressedI, java.awt.image.BufferedImage image) {
		   return new ImageButton(pressedI,image);
   }
   public static CToggleButton createToggleButton(String pressedI, java.awt.Image image) {
	   return new ToggleButton(pressedI,image);
   }
   public static CColorWell createColorWell(Color col) {
	   return new ColorWellButtonWrapper(col);
   }
   public static JTable createTable(TableModel tm) {
	   return new JTable(tm);
   }
   public static JList createJList(ListModel lm) {
	   JList l= new JList(lm);
	   l.putClientProperty("Quaqua.List.style", "striped");
	   return l;
   }
   public static JFrameWrapper createFrame(String title, String id) {
	   return new JFrameWrapper(title,id);
   }
   /**
    * The button opens the help location for the given key in a browser; an IOException is only
    * printed.
    */
   public static JButton createHelpButton(final String help) {
	   JButtonWrapper help1 = new JButtonWrapper("?");
	   // Quaqua's "help" style draws the round question-mark button.
	   help1.putClientProperty("Quaqua.Button.style", "help");
	   help1.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent event) {
			try {
			BrowserLauncher.openURL(Contents.getHelpLoc(help));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}});
	   return help1;
   }
   /**
    * Declared as CButton, although a RadioButton bound to the mode observable is built.
    */
   public static CButton createRadioButton(ObservableMode observableMode, Mode value, String text, BufferedImage image) {
	   return new RadioButton(observableMode,value,text,image);
   }
   public static CChoice createFontChooser() {
	   return new FontChooser();
   }
}
