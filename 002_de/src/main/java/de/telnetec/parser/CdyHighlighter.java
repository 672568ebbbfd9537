package de.telnetec.parser;

import de.telnetec.api.scripting.SyntaxHighlighter;

import javax.swing.JTextPane;

/**
 * for edit mode: syntax highlighting. 
 */
public class CdyHighlighter extends SyntaxHighlighter {

  /**
   * Only passes the text pane on to SyntaxHighlighter.
   */
  public CdyHighlighter(JTextPane text) {
    super(text);
  }
  
  public void textHighlight() {
    // TODO
    // implementiere diese Funktion!
  }
  
  public void textHighlightLocal() {
    // TODO
    // implementiere diese Funktion (oder lösche sie).
  }
}
