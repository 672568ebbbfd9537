/*
 * Shows a 2×11 grid of 22 colour buttons that all share one ObservableInt holding the selected
 * colour index. Changes to that index are passed to InspectorChangeListeners, except while
 * setValue is writing it. The public constructor builds the buttons at once from the given colour
 * space. The private constructor builds no buttons until a focused window reports a colour space,
 * and rebuilds them whenever that space changes.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.inspector.InspectorController;
import de.telnetec.ports.ConstructionFocusListener;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.ColorSpace;
import de.telnetec.toolkit.ObservableInt;
import de.telnetec.toolkit.UI;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class ColorTableView extends Container implements CComponent, InspectorController {

  private ObservableInt            state;
  
  private ArrayList<InspectorChangeListener>               listeners;
  
  private AttributeValue           val;
  
  private boolean                   noNotify;
  
  private ColorSpace             ct;

  private ColorTableView()
  {
    this.listeners = new ArrayList<InspectorChangeListener>();
    this.val = new AttributeValue()
    {
      public int getAsInt()
      {
        return state.getValue();
      }
    };
    this.noNotify = false;
    init();
    Application.getApplication().addConstructionFocusListener(new ConstructionFocusListener(){

      public void constructionFocusChanged(ApplicationWindow aW)
      {
        // A null window means focus was lost, so the buttons are left as they are.
        if (aW == null)
          return;
        ColorSpace d = aW.getDispatcher().colorSpace;
        // The grid is rebuilt only when the colour space actually changes, not on every focus
        // event.
        if (ct != d)
        {
          ct = d;
          updateUI();
        }
      }

      public void constructionFocusGained(ApplicationWindow curWindow)
      {
      }

      public void constructionFocusLost(ApplicationWindow oldWindow)
      {
      }});
  }
 
  public ColorTableView(ColorSpace ct)
  {
    this.listeners = new ArrayList<InspectorChangeListener>();
    this.val = new AttributeValue()
    {
      public int getAsInt()
      {
        return state.getValue();
      }
    };
    this.noNotify = false;
    this.ct = ct;
    init();
    updateUI();
  }

  /**
   * This must run before updateUI, because each button is bound to the state object created here.
   */
  private void init()
  {
    this.state = new ObservableInt("ctv", 0);
    state.addObserver(new Observer(){

      public void update(Observable o, Object arg)
      {
        // While setValue is writing the state, listeners are not told, so a value pushed in from
        // outside is not reported back as a user change.
        if (noNotify)
          return;
        Iterator iter = listeners.iterator();
        while (iter.hasNext())
          ((InspectorChangeListener)iter.next()).valueChanged(val,false,null);
      }});
  }
  
  private void updateUI()
  {
    removeAll();
    setLayout(new GridLayout(2, 11));
    for (int i = 0; i < 22; i++)
      add( (Component) UI.createColorButton(ct, i, state) );
  }
  
  public void addInspectorChangeListener(InspectorChangeListener listener){
    listeners.add(listener);
  }
  
  public void setValue(Object value) {
    // The flag is set around the write so the state observer skips notifying. A null value becomes
    // -1, which matches none of the button indexes 0 to 21.
    noNotify = true;
    if( null == value )
      this.state.setValue(-1);
    else
      this.state.setValue( (Integer) value );
    noNotify = false;
  }
  
}
