/*
 * An AWT text field that can be bound both ways to an ObservableDouble or an ObservableInt, and
 * that can report its text to inspector listeners. In the bound constructors, an observer rewrites
 * the text whenever the value changes, and pressing Enter parses the text and stores it back. Text
 * that does not parse is ignored. Inspector listeners are notified on Enter and when focus is
 * lost, and both hooks are installed once, when the first listener arrives.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.FontData;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.inspector.StringAttributeValue;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

/**
 * Cinderella's own wrapper for java.awt.TextField
 */
public class TextFieldWrapper extends TextField implements CTextField {
	private static final Logger cat=Logger.getLogger("cinderella.toolkit.TextFieldWrapper");
	/**
	 * The pattern gives one decimal using the default locale's symbols, so 0.123 is shown as
	 * "0.1".
	 */
	private static final NumberFormat format = new DecimalFormat("0.0");
	private static final NumberFormat iformat = new DecimalFormat("0");
	public void setSelection(int start, int end){
		select(start,end);
	}
	public TextFieldWrapper(int columns) {
		super(columns);
		setFont(FontData.dialogfont);
	}

	public TextFieldWrapper(final ObservableDouble tmp,int columns){
		this(columns);
		tmp.addObserver(new Observer(){
			public void update(Observable o, Object arg) {
				ObservableDouble value=(ObservableDouble)o;
				// NaN means "no value" and is shown as the placeholder "./." instead of a number.
				if (!Double.isNaN(value.getValue())) setText(format.format(value.getValue()));
				else setText("./.");
			}
		});
		addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				double val;
				try {
					// If parsing fails, the exception is swallowed and the observable keeps its
					// old value, while the field still shows the typed text.
					val=Double.parseDouble(getText());
					tmp.setValue(val);
				} catch (NumberFormatException ex){

				}
			}
			
		});
		// The first text uses plain string concatenation, not the formatter, so 0.123 shows as
		// "0.123" until the first update turns it into "0.1".
		setText(tmp.getValue()+"");
	}
	public TextFieldWrapper(final ObservableInt tmp,int columns){
		this(columns);
		tmp.addObserver(new Observer(){
			public void update(Observable o, Object arg) {
				ObservableInt value=(ObservableInt)o;
				// Integer.MIN_VALUE is the "no value" marker here, shown as "./.".
				if (value.getValue()!=Integer.MIN_VALUE) setText(iformat.format(value.getValue()));
				else setText("./.");
			}
		});
		addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				int val;
				try {
					val=Integer.parseInt(getText());
					tmp.setValue(val);
				} catch (NumberFormatException ex){

				}
			}
			
		});
		setText(tmp.getValue()+"");
	}

	public void setToolTipText(String tt){
		cat.warn("cannot set Tooltip on TextField");
	}
	public void setPasswordField(){ 		
		// Password masking is not offered by this wrapper; calling this always throws
		// IllegalAccessError.
		throw new IllegalAccessError();
	}
	private ArrayList listeners=new ArrayList();

	public void addInspectorChangeListener(InspectorChangeListener cl) {
		listeners.add(cl);
		// The action and focus hooks are added only when the list grows to one entry, so each
		// event reaches every listener exactly once, however many are registered.
		if (listeners.size()==1) {
			this.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					fireInspectorEvent();
				}
				
			});
			this.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent e) {
					fireInspectorEvent();
				}
			});
		}
	}

	/**
	 * Both branches leave the field editable; a null value clears the text, and a value that is
	 * not a String throws ClassCastException at the cast.
	 */
	public void setValue(Object newValue) {
		if (newValue== null) {
			this.setText("");
			this.setEditable(true);
		} else {
			this.setText((String)newValue);
			this.setEditable(true);
		}
	}

	private void fireInspectorEvent() {
		for (int i=0; i<listeners.size();i++) {
			InspectorChangeListener cl = (InspectorChangeListener)listeners.get(i);
			// Each listener gets its own StringAttributeValue built from the current text.
			cl.valueChanged(new StringAttributeValue(getText()),false,null);
		}
	}

}
