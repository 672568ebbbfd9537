/*
 * Single-line field built on a password field with echo turned off, so it shows plain text until
 * setPasswordField is called. It can be bound both ways to an ObservableDouble or an
 * ObservableInt. The observer formats the value into the field, and Enter parses the text and
 * writes it back, ignoring text that cannot be parsed. Inspector listeners are told of the text on
 * Enter, on hiding, and on focus loss when the text differs from the last shown or sent text.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.FontData;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.inspector.StringAttributeValue;
import de.telnetec.toolkit.CTextField;
import de.telnetec.toolkit.ObservableDouble;
import de.telnetec.toolkit.ObservableInt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.TextListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPasswordField;

public class JTextFieldWrapper extends JPasswordField implements CTextField{

  private ArrayList<InspectorChangeListener> listeners=new ArrayList<InspectorChangeListener>();
  // The text last shown by setValue or sent to the listeners.
  private String sent="";

  public JTextFieldWrapper(int width){
      super(width);
      // An echo char of 0 shows the typed characters as they are.
      setEchoChar((char) 0);
      setFont(FontData.dialogfont);
    }
    
    public JTextFieldWrapper(String text, int width){
      this(width);
      setText(text);
    }

    public void setSelection(int i, int i1) {
      select(i,i1);
    }

    /**
     * Three decimal places, so 2.5 shows as "2.500". The integer format has no decimals.
     */
    private static final NumberFormat format = new DecimalFormat("0.000");
    private static final NumberFormat iformat = new DecimalFormat("0");
    public JTextFieldWrapper(final ObservableDouble od, int width){
      this(width);
      od.addObserver(new Observer(){
        public void update(Observable o, Object arg) {
          ObservableDouble d=(ObservableDouble) o;
          if (!Double.isNaN(d.getValue())) {
            String s = format.format(d.getValue());
            s = s.replace(',', '.'); // for locales using a decimal comma
            setText(s);
          } else setText("./.");
        }
      });
      addActionListener( new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          try{
            // Accepts forms such as "1.5" or "1e3". Any other text is silently ignored.
            double d=Double.parseDouble(getText());
            od.setValue(d);
          }catch(NumberFormatException ex){}
        }
      });
      // The starting text is Double's plain string form, e.g. "2.5". The three-decimal format
      // applies only from the first update.
      setText(""+od.getValue());
    }

    public JTextFieldWrapper(final ObservableInt oI,int width){
      this(width);
      oI.addObserver(new Observer(){
        public void update(Observable o, Object arg) {
          ObservableInt d=(ObservableInt) o;
          // Integer.MIN_VALUE stands for no value and shows as "./.".
          if (d.getValue() != Integer.MIN_VALUE) {
           setText(iformat.format(d.getValue()));
          } else setText("./.");
        }
      });
      addActionListener( new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          try{
            // parseInt rejects text such as "1.0" or text with spaces, so the holder keeps its old
            // value.
            int i=Integer.parseInt(getText());
            oI.setValue(i);
          }catch(NumberFormatException ex){}
        }
      });
      // Plain string form: a MIN_VALUE holder shows "-2147483648" here, not "./.", until the first
      // update.
      setText(""+oI.getValue());
    }
    
    public void addTextListener(TextListener tl){
      getDocument().addDocumentListener(new DocumentTextEventAdapter(tl, this));
    }
    
    public void setPasswordField() {
    	// Hides the typed characters behind '*'.
    	setEchoChar('*');	
 
      }
	  public void addInspectorChangeListener(InspectorChangeListener listener) {
	    listeners.add(listener);
	    // The three listeners are attached only on the first registration; Enter and hiding each
	    // notify all listeners, focus loss only when the text was changed and not yet sent.
	    if (listeners.size()==1)
	    {
	      addActionListener(new ActionListener()
	      {
	        public void actionPerformed(ActionEvent event)
	        {
	          fireInspectorEvent();
	        }
	      });

	      addFocusListener(new FocusAdapter()
	      {
	        public void focusLost(FocusEvent event)
	         {
	           if (!getText().equals(sent)) fireInspectorEvent();
	         }
	      });

	      addComponentListener(new ComponentAdapter()
	      {
	        public void componentHidden(ComponentEvent e) {
	          fireInspectorEvent();
	        }
	      });
	    }
	  }


  public void setValue(Object value) {
    // Null clears the field. Both branches leave it editable.
    if (value==null) { setText(""); setEditable(true);}
    else
    {
      setText((String) value);
      setEditable(true);
    }
    // Recording the text means a later focus loss with no edits does not notify the listeners.
    sent=getText();
  }

  private void fireInspectorEvent()
	 {
	   // Updated before the listeners run, so losing focus right after pressing Enter does not
	   // send the same text again.
	   sent=getText();
	   for (InspectorChangeListener listener : listeners)
	   {
	     listener.valueChanged(new StringAttributeValue(getText()),false,null);
	   }
	 }

}
