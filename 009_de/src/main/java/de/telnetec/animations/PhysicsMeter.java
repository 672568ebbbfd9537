/*
 * Feeds the real parts of up to three compiled formulas into one static oscilloscope shared by
 * every instance. Pressing enter in a text field compiles its text into the matching formula slot.
 * recompute runs each non-null formula, stores the result in value1..3 and plots all three, so a
 * slot with no formula keeps its last value, starting at 0.0. The clear button empties the plot.
 * The oscilloscope type follows oszType through update, or a choice box index through
 * itemStateChanged.
 */
package de.telnetec.animations;

import de.telnetec.api.scripting.CompiledScript;
import de.telnetec.controls.Intl;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.AppletContext2;
import de.telnetec.toolkit.ChoiceBox;
import de.telnetec.toolkit.EmptyMarker;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.NamedIntValue;
import de.telnetec.toolkit.TextField2;
import de.telnetec.toolkit.ToolkitItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;
import org.apache.log4j.Logger;

public class PhysicsMeter extends EmptyMarker implements ActionListener, ItemListener, Observer {
  static Logger log=Logger.getLogger("PhysMeter");
  /**
   * Any k other than 1, 2 or 3 is ignored.
   */
  public void setValue(int k, double x) {
    switch (k) {
      case 1:
        value1 = x;
        break;
      case 2:
        value2 = x;
        break;
      case 3:
        value3 = x;
        break;
    }
  }
  
  public void redraw() {
    oscilloscope.plot(value1,value2,value3);
  }
  
  public void recompute(Dispatcher dp) {
    if (formula1!=null)
      setValue(1, ((Complex)formula1.execute()).real);
    if (formula2!=null)
      setValue(2, ((Complex)formula2.execute()).real);
    if (formula3!=null)
      setValue(3, ((Complex)formula3.execute()).real);
    redraw();
  }

  public void update(Observable o, Object arg) {
    if (o == oszType) {
      oscilloscope.setType(oszType.getValue());
    }
  }

  public void itemStateChanged(ItemEvent e) {
    oscilloscope.selectType(
      ((ChoiceBox)e.getSource()).getSelectedIndex());
  }

  /**
   * Any source other than clearButton is cast to TextField2 and its text compiled. The script is
   * kept only if that source is field1, field2 or field3.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == clearButton) {
      oscilloscope.clear ();
    } else {
      CompiledScript cs;
      cs = dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(((TextField2) e.getSource()).getText(),"PhysicsMeter");
      if (e.getSource() == field1) formula1 = cs;
      if (e.getSource() == field2) formula2 = cs;
      if (e.getSource() == field3) formula3 = cs;         
    }
  }

  TextField2 field1, field2, field3;

  /**
   * The three radio buttons set this to 0, 1 or 2, and update forwards the value to the
   * oscilloscope.
   */
  final NamedIntValue oszType = new NamedIntValue("OsziType", 0);
  ToolkitItem sineButton = GuiFactory.createRadioButton(oszType, 0);
  ToolkitItem squareButton = GuiFactory.createRadioButton(oszType, 1);
  ToolkitItem triangleButton = GuiFactory.createRadioButton(oszType, 2);

  ActionButton clearButton = GuiFactory.createActionButton(Intl.getName("clearOszi"),
      Intl.getIcon("clearOszi"));

  Dispatcher dispatcher;

  static AppletContext2 oscilloscope;

  double value1 = 0.0;

  double value2 = 0.0;

  double value3 = 0.0;

  CompiledScript formula1, formula2, formula3;
}
