/*
 * Opens a link through BrowserControl. The stored value is passed through Localizer.getString and
 * the result is parsed as a URL; a malformed result is only reported on standard error.
 */
package de.telnetec.actions;

import de.telnetec.controls.BrowserControl;
import de.telnetec.controls.Localizer;
import de.telnetec.ports.View;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Open a given URL.
 */
public class OpenURL extends Action {

  String url;
  
  @Override
  public Class getValueClass() {
    return String.class;
  }

  @Override
  public void setValue(Object object) {
    url = (String) object;
  }

  @Override
  public void perform(View port, boolean restarting) {
    try {
      BrowserControl.openUrl(new URL(Localizer.getString(url)), dispatcher);
    } catch (MalformedURLException e) {
      System.err.println("Cannot open "+url);
    }
  }

  @Override
  public String getId() {
    // The id includes the stored value as set, not its localized form.
    return getClass().getName().concat("(").concat(url).concat(")"); 
  }
}
