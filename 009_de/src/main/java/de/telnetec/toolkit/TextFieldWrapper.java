/*
 * An AWT text field that can mirror a DoubleValue or NamedIntValue in both directions and report
 * edits to ValueListeners. The bound constructors add an Observer that reformats the text when the
 * value changes and an ActionListener that parses Enter-confirmed text back into the value.
 * addAction stores listeners in a list and, for the first one only, hooks both Enter and focus
 * loss to notifyHandlers, which sends every listener a StringValue of the current text.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Fonts;
import de.telnetec.inspector.StringValue;
import de.telnetec.inspector.ValueListener;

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

/**
 * A TextField that can be bound to observable values and that notifies
 * ValueListener objects when the user confirms an entry or the field loses
 * focus.
 */

public class TextFieldWrapper extends TextField implements TextField2
{
 private static final org.apache.log4j.Logger LOG     = org.apache.log4j.Logger
                                                .getLogger("cinderella.toolkit.TextFieldWrapper");

 private static final NumberFormat decimalFormat = new DecimalFormat("0.0");
 private static final NumberFormat integerFormat = new DecimalFormat("0");

 private ArrayList              handlers      = new ArrayList();

 public TextFieldWrapper(int columns)
 {
   super(columns);
   setFont(Fonts.dialogFont);
 }

 /**
  * "columns" indicates the size of the texfield
  */
 public TextFieldWrapper(final DoubleValue value, int columns)
 {
   this(columns);
   value.addObserver(new Observer()
   {
     public void update(Observable o, Object arg)
     {
       DoubleValue val = (DoubleValue) o;
       // NaN is shown as "./."; other values use one decimal digit, so 3.14159 shows as "3.1".
       if (!Double.isNaN(val.getValue()))
         setText(getDecimalFormat().format(val.getValue()));
       else
         setText("./.");
     }
   });

   addActionListener(new java.awt.event.ActionListener()
   {
     public void actionPerformed(java.awt.event.ActionEvent e)
     {
       // Text that does not parse is ignored, leaving both the value and the shown text unchanged.
       try
       {
         double ww = Double.parseDouble(getText());
         value.setValue(ww);
       }
       catch (NumberFormatException err)
       {
       }
     }
   });
   // The initial text uses plain string conversion, not the formatter, until the first observer
   // update.
   setText("" + value.getValue());
 }

 public TextFieldWrapper(final NamedIntValue value, int columns)
 {
   this(columns);
   value.addObserver(new Observer()
   {
     public void update(Observable o, Object arg)
     {
       NamedIntValue val = (NamedIntValue) o;
       // Integer.MIN_VALUE is displayed as "./." rather than as a number.
       if (val.getValue() != Integer.MIN_VALUE)
         setText(getIntegerFormat().format(val.getValue()));
       else
         setText("./.");
     }
   });

   addActionListener(new java.awt.event.ActionListener()
   {
     public void actionPerformed(java.awt.event.ActionEvent e)
     {
       try
       {
         int ww = Integer.parseInt(getText());
         value.setValue(ww);
       }
       catch (NumberFormatException err)
       {
       }
     }
   });
   setText("" + value.getValue());
 }

 public void addAction(ValueListener r)
 {
   handlers.add(r);
   // Listeners are attached only once, so each Enter or focus loss notifies every registered
   // handler exactly once.
   if (handlers.size() == 1)
   {
     addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent e)
       {
         fireHandlers(TextFieldWrapper.this);
       }
     });

     addFocusListener(new FocusAdapter()
     {
       public void focusLost(FocusEvent e)
       {
         fireHandlers(TextFieldWrapper.this);
       }
     });
   }
 }

 /**
  * Null clears the text; any other value must be a String or the cast throws ClassCastException.
  * Both paths leave the field editable.
  */
 public void setValue(Object val)
 {
   if (val == null)
   {
     setText("");
     setEditable(true);
   }
   else
   {
     setText((String) val);
     setEditable(true);
   }
 }

 private void notifyHandlers()
 {
   for (int i = 0; i < handlers.size(); i++)
   {
     ((ValueListener) handlers.get(i)).valueChanged(new StringValue(getText()), false, null);
   }
 }

 /**
  * @return Returns the decimalFormat.
  */
 static NumberFormat getDecimalFormat()
 {
   return decimalFormat;
 }
 /**
  * @return Returns the integerFormat.
  */
 static NumberFormat getIntegerFormat()
 {
   return integerFormat;
 }
 
 static void fireHandlers(TextFieldWrapper wrapper){
   wrapper.notifyHandlers();
 }

}
