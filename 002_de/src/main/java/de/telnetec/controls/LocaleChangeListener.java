package de.telnetec.controls;

import java.util.Locale;

/**
 * Listening to changes of the interface language.
 * 
 * 
 */
public interface LocaleChangeListener {
  /**
   * Called after the new locale's messages and text direction are loaded.
   */
  public void localeChanged(Locale newLocale);
}
