package de.telnetec.actions;

import de.telnetec.controls.HelpBrowser;
import de.telnetec.controls.Messages;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The action for opening URLs.
 * <p>
 * The configured address is first looked up in the messages and then handed to
 * the help browser.
 */
@Application
public class OpenURL extends CindyAction {

  /**
   * Message key set by setArgument; performAction resolves it through Messages before building the
   * URL.
   */
  private String url;

  @Override
  public final Class getArgumentType() {
    return String.class;
  }

  @Override
  public final void setArgument(Object target) {
    url = (String) target;
  }

  @Override
  public final void performAction(ViewPort port, boolean variant) {
    try {
      // If the resolved text is not a valid URL, only the key is printed to standard error and
      // nothing opens.
      final URL u = new URL(Messages.getString(url));
      HelpBrowser.open(u, dispatcher);
    } catch (final MalformedURLException e) {
      System.err.println("Cannot open " + url);
    }
  }

  @Override
  public final String getDescription() {
    return getClass().getName().concat("(").concat(this.url).concat(")");
  }
}
