/*
 * A toolbar radio button tied to one shared observable, which holds an object, int or boolean, and
 * to the value this button stands for. A click stores that value into the observable. Every button
 * watching the same observable is then notified and shows as selected only if the value now equals
 * its own, so the group stays mutually exclusive. Label, icon and tooltip come from Intl keys
 * built from the observable's key plus the value. Only the field pair that matches the init
 * overload used is filled; the others stay null.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Intl;
import de.telnetec.modes.Mode;
import de.telnetec.toolkit.CRadioButton;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.ObservableInt;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.ObservableObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class RadioButton extends ImageButton implements ActionListener,Observer,CRadioButton {
  private final static Logger cat = Logger.getLogger("de.telnetec.toolkit.awtimpl.RadioButton");
  
  protected RadioButton(){}

  protected ObservableObject oo;
  protected Object val;
  public RadioButton(ObservableObject o,Object v) {
    // The resource key is the observable's key with the value appended; for example, key "k" and
    // value 2 give "k2".
    String icon=Intl.getIcon(o.getKey()+v), 
      t=Intl.getModeName(o.getKey()+v);
    setToolTipText(Intl.getTooltip(o.getKey()+v));
    init(o,v,t,icon);
  }
  protected ObservableInt oi;
  protected int vali;
  public RadioButton(ObservableInt o,int v) {
    String icon=Intl.getIcon(o.getKey()+v), 
      t=Intl.getModeName(o.getKey()+v);
    setToolTipText(Intl.getTooltip(o.getKey()+v));
    init(o,v,t,icon);
  }
  protected ObservableBool ob;
  protected boolean valb;
  public RadioButton(ObservableBool o,boolean v) {
    String icon=Intl.getIcon(o.getKey()+v), 
      t=Intl.getModeName(o.getKey()+v);
    setToolTipText(Intl.getTooltip(o.getKey()+v));
    init(o,v,t,icon);
  }
  public RadioButton(ObservableObject o,Object v, String text, String image) {
    init(o,v,text,image);
  }
  public RadioButton(ObservableMode mode, Mode o, String modename, BufferedImage image) {
    // A null image makes init fall back to the mode name as label. The mode's icons then replace
    // it: getIcon(false) for normal and rollover, and getIcon(true) for pressed.
    init(mode, o, modename, null);
    setImage(o.getIcon(false));
    setRolloverImage(o.getIcon(false));
    setPressedImage(o.getIcon(true));
  }
  public void init(ObservableObject o,Object v, String text, String image) {
    cat.debug(text);
    cat.debug(image);
    // An image name of "NONE" is shown as the label text "NONE" rather than loaded as an image; a
    // null or empty name falls back to the text.
    if (image!=null && image.equals("NONE"))
      setLabel("NONE");
    else if (image!=null && !image.equals(""))
      setImage(image);
    else
      setLabel(text);
    addActionListener(this);

    oo=o;
    val=v;
    oo.addObserver(this);
    // Object values are compared by reference, so the button starts selected only when the
    // observable holds this exact object.
    setState(oo.value==this.val);
  }

  public RadioButton(ObservableInt o,int v, String text, String image) {
    init(o,v,text,image);
  }
  public void init(ObservableInt o,int v, String text, String image) {
    if (image!=null && !image.equals(""))
      setImage(image);
    else
      setLabel(text);
    addActionListener(this);

    oi=o;
    vali=v;
    oi.addObserver(this);
    setState(oi.value==this.vali);
  }

  public RadioButton(ObservableBool o,boolean v, String text, String image) {
    init(o,v,text,image);
  }
  public void init(ObservableBool o,boolean v, String text, String image) {
    if (image!=null && !image.equals(""))
      setImage(image);
    else
      setLabel(text);
    addActionListener(this);

    ob=o;
    valb=v;
    ob.addObserver(this);
    setState(ob.value==valb);
  }

  /**
   * Only the observable bound by init is non-null, so only that one receives this button's value.
   */
  public void actionPerformed(ActionEvent e) {
    if (oo!=null)
      oo.setValue(val);
    if (oi!=null)
      oi.setValue(vali);
    if (ob!=null)
      ob.setValue(valb);
  }
  /**
   * Both arguments are ignored and the state is recomputed from the bound observable. A change
   * made by any button or by other code therefore deselects the non-matching buttons.
   */
  public void update(Observable o,Object v) {
    if (oo!=null)
      setState(oo.value==this.val);
    if (oi!=null)
      setState(oi.value==this.vali);
    if (ob!=null)
      setState(ob.value==this.valb);
  }
  /**
   * Detaches from the observable; until this runs, the observable keeps a reference to this button
   * and keeps updating it.
   */
  public void cleanup() {
    if (oo!=null)
      oo.deleteObserver(this);
    if (oi!=null)
      oi.deleteObserver(this);
    if (ob!=null)
      ob.deleteObserver(this);
  }
}
