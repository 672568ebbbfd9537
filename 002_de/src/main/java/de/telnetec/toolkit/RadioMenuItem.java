/*
 * A check-box menu item bound to one choice of a shared ObservableObject or ObservableInt: it
 * shows checked when the model value equals its own value, and selecting it writes that value to
 * the model. Each item observes the model, so once one item sets the value, every item on the same
 * model refreshes its check mark in update. Only one of the two model fields is set per item.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Intl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBoxMenuItem;

/**
 * RadioMenuItem is a CheckBoxItem, but looks like a radiobutton.
 * It observes an ObservableObject and checks state if value matches.
 * If selected it will set value to new value.
 *
 */

public class RadioMenuItem extends JCheckBoxMenuItem implements ItemListener, ActionListener, Observer {
    private ObservableObject oo;
    private Object val;

    private ObservableInt oi;
    private int vali;

    private RadioMenuItem() { super(); };

    public void actionPerformed(ActionEvent ae) {
	// An action event passes null, so itemStateChanged only resyncs the check mark from the model
	// and writes no value.
	itemStateChanged(null);
    }

    public RadioMenuItem(ObservableObject o, Object v) {
	// The label is looked up with the model key joined to the value, e.g. key "mode" and value 3
	// give "mode3".
	setLabel(Intl.getModeName(o.getKey()+v));
	o.addObserver(this);
	addActionListener(this);
	oo = o;
	val = v;
	setState(oo.value==val);
	addItemListener(this);
    }

    public RadioMenuItem(ObservableInt o, int v) {
	setLabel(Intl.getModeName(o.getKey()+v));
	o.addObserver(this);
	addActionListener(this);
	oi = o;
	vali = v;
	setState(oi.value==vali);
	addItemListener(this);
    }

    public RadioMenuItem(String s, ObservableObject o, Object v){
	super(s);
	o.addObserver(this);
	addActionListener(this);
	oo = o;
	val = v;
	setState(oo.value==val);
	addItemListener(this);
    }
    public RadioMenuItem(String s, ObservableInt o, int v){
	super(s);
	o.addObserver(this);
	addActionListener(this);
	oi = o;
	vali = v;
	setState(oi.value==vali);
	addItemListener(this);
    }

    public void itemStateChanged(ItemEvent e) {
	if(e != null && e.getStateChange()==ItemEvent.SELECTED) {
	    if(oo != null) oo.setValue(val);
	    if(oi != null) oi.setValue(vali);
	}
	// Clicking an already checked item deselects it, but the model still holds its value, so this
	// resets it to checked.
	if(oo != null) setState(oo.value==val);
	if(oi != null) setState(oi.value==vali);
    }
    public void update(Observable o, Object v) {
	if(oo != null) setState(oo.value==val);
	if(oi != null) setState(oi.value==vali);
    }
}
