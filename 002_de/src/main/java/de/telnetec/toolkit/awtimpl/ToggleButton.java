/*
 * An image button whose pressed state mirrors an ObservableBool. A click flips the boolean, and
 * the observer callback sets the state from it, so changes made elsewhere show too.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Intl;
import de.telnetec.toolkit.CToggleButton;
import de.telnetec.toolkit.ObservableBool;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

public class ToggleButton extends ImageButton implements Observer, CToggleButton {
  public ToggleButton(ObservableBool b) {
    String icon=Intl.getIcon(b.getKey()), 
      text=Intl.getModeName(b.getKey());
    setToolTipText(Intl.getTooltip(b.getKey()));
    if (icon!=null)
      setImage(icon);
    else
      setLabel(text);
    registerOB(b);
  }

  public ToggleButton(String name, Image bi) {
    super(name,bi);
    // Without an external flag the button gets its own, keyed by the name plus "ToggleBool" and
    // starting false.
    registerOB(new ObservableBool(name.concat("ToggleBool"),false));
  }

  private void registerOB(ObservableBool b) {
    b.addObserver(this);
    setState(b.value);
    bool=b;
  }

  private ObservableBool bool;
  public void update(Observable o, Object v) {
    setState(bool.value);
  }
  public void mouseClicked(MouseEvent me) {
    super.mouseClicked(me);
    bool.setValue(!bool.getValue());
  }
}
