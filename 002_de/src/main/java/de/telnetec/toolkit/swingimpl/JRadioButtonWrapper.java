/*
 * Toggle button tied to one observable holder (object, int or bool) and to one value for it.
 * Pressing the button writes its value into the holder. As an observer, the button shows itself
 * selected whenever the holder's value equals its own. The label, icon and tooltip come from Intl
 * lookups, or from text and an image passed in. Each constructor calls one init, which sets only
 * the matching holder field; actionPerformed and update check all three fields for null.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.actions.Action;
import de.telnetec.controls.Intl;
import de.telnetec.toolkit.CRadioButton;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.ObservableInt;
import de.telnetec.toolkit.ObservableObject;
import de.telnetec.toolkit.ResourceImage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

public class JRadioButtonWrapper extends JToggleButton implements ActionListener,
Observer, CRadioButton{
	private static final Logger cat=Logger.getLogger("de.telnetec.toolkit.swingimpl.JRadioButtonWrapper");
	protected ObservableObject oo;
	protected Object val;
	protected ObservableInt oi;
	protected int vali;
	protected ObservableBool ob;
	protected boolean valb;
	
	/**
	 * Leaves all holders null, so presses and updates change nothing until an init is called.
	 */
	protected JRadioButtonWrapper(){
	}
	
	public JRadioButtonWrapper(ObservableObject o,Object v) {
		String icon=null;
		String text=null;
		// The lookup key joins the holder key with the value's string form: key "mode" and value 3
		// give "mode3". Icon, name and tooltip all use the same key.
		icon=Intl.getIcon(o.getKey()+v);
		text=Intl.getModeName(o.getKey()+v);
		setToolTipText(Intl.getTooltip(o.getKey()+v));
		init(o,v,text,icon);
	}
	
	public JRadioButtonWrapper(ObservableInt o, int v) {
		String icon=null;
		String text=null;
		icon=Intl.getIcon(o.getKey()+v);
		text=Intl.getModeName(o.getKey()+v);
		setToolTipText(Intl.getTooltip(o.getKey()+v));
		init(o,v,text,icon);
	}
	
	public JRadioButtonWrapper(ObservableBool o, boolean v) {
		String icon=null;
		String text=null;
		icon=Intl.getIcon(o.getKey()+v);
		text=Intl.getModeName(o.getKey()+v);
		setToolTipText(Intl.getTooltip(o.getKey()+v));
		init(o,v,text,icon);
	}
	
	public JRadioButtonWrapper(ObservableObject o,Object v, String text, String image) {
		init(o, v,text, image);
	}
	
	public void init(ObservableObject o, Object v, String text, String image){
		cat.debug(text);
		cat.debug(image);
		// An image named "NONE" shows the literal text "NONE". A null or empty image falls back to
		// the text. Only the object variant checks for "NONE".
		if(image!=null && image.equals("NONE")){
			setText("NONE");
		}else if(image!=null && !image.equals("")){
			setImage(image);
		}else{
			setText(text);
		}
		addActionListener(this);
		oo = o;
		val = v;
		oo.addObserver(this);
		// Objects are compared by reference, so a value that is equal but a different instance
		// does not select the button.
		setState((oo.value==val));
	}

	private void setState(boolean b) {
		setSelected(b);
	}

	private void setImage(String image) {
		setIcon(new ImageIcon(ResourceImage.getImage(image)));
	}


	public JRadioButtonWrapper(ObservableInt o, int v, String text, String image) {
	    init(o, v,text, image);
    }
	
	public void init(ObservableInt o, int v, String text, String image){
		if(image!=null && !image.equals("")){
			setImage(image);
		}else{
			setText(text);
		}
		addActionListener(this);
		oi = o;
		vali = v;
		oi.addObserver(this);
		// Plain primitive comparison, so any equal int selects the button.
		setState((oi.value==vali));
	}
	
	
	public JRadioButtonWrapper(ObservableBool o, boolean v, String text, String image) {
	    init(o, v,text, image);
    }
	
	
	public void init(ObservableBool o, boolean v, String text, String image){
		if(image!=null && !image.equals("")){
			setImage(image);
		}else{
			setText(text);
		}
		addActionListener(this);
		ob = o;
		valb = v;
		ob.addObserver(this);
		setState((ob.value==valb));
	}
	


	public void actionPerformed(ActionEvent e) {
		// Writes this button's value into whichever holder it is bound to.
		if (oo!=null) oo.setValue(val);
		if (oi!=null) oi.setValue(vali);
		if (ob!=null) ob.setValue(valb);
	}

	public void update(Observable o, Object v) {
		// Both arguments are ignored. The state is worked out again from the holder's current
		// value.
		if (oo!=null) setState((oo.value==val));
		if (oi!=null) setState((oi.value==vali));
		if (ob!=null) setState((ob.value==valb));
	}
  
  public void scale(double d) {
    // Only prints a message; the size stays the same.
    System.err.println("scale not not implemented for JButton");
  }

  public void setPopupActions(Action[] actions) {
  }

  

}
