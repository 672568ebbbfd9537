/*
 * Key listener that turns Ctrl plus a letter into a Greek letter. The key char is shifted back to
 * a Latin letter, lowercase without Shift and uppercase with Shift, and that letter is looked up
 * in singleLetters; chars with no entry pass through unchanged. The same rewrite is applied to
 * typed, pressed and released events. namedLetters maps spelled-out letter names, including
 * variants such as lamda, my, ny and ypsilon, to the same letters, but this class never reads it.
 */
package de.telnetec.toolkit;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

/**
 * Ctrl and Ctrl + SHIFT generate greek symbols.
 * 
 */
public class GreekKeyListener implements KeyListener {

  /**
   * The int is cast to char, so values above 65535 wrap around. The lookup key is a one-character
   * string, so multi-character entries such as eta, theta or psi are never reached from here. On a
   * miss the char itself is returned.
   */
  public static char toGreek(int code) {
    char letter = (char)code;
    if (singleLetters.get(letter+"")==null) return letter;
    return ((String)singleLetters.get(letter+"")).charAt(0);
  }
  
  /**
   * With Ctrl and no Shift, a key char of 1 becomes 1 + 96 = 97, the char a, which maps to its
   * Greek letter. With Ctrl and Shift, 1 becomes 65, the char A. Only one branch fires, because
   * the two tests disagree on Shift and the second test reads the same, unchanged modifier state.
   */
  public void keyTyped(KeyEvent e) {
    if (isLowerTrigger(e)) e.setKeyChar(toGreek(e.getKeyChar()+96));
    if (isUpperTrigger(e)) e.setKeyChar(toGreek(e.getKeyChar()+64));
  }

  /**
   * The lower trigger is Ctrl without Shift; the upper trigger is Ctrl with Shift.
   */
  private boolean isLowerTrigger(KeyEvent e) {
    return !e.isShiftDown() && isControl(e);
  }

  private boolean isControl(KeyEvent e) {
    return e.isControlDown();
  }

  /**
   * Repeats the keyTyped rewrite. A key char of 0xFFFF plus 96 wraps on the cast to 95, the
   * underscore, which has no entry and comes back unchanged.
   */
  public void keyPressed(KeyEvent e) {
    if (isLowerTrigger(e)) e.setKeyChar(toGreek(e.getKeyChar()+96));
    if (isUpperTrigger(e)) e.setKeyChar(toGreek(e.getKeyChar()+64));
  }

  private boolean isUpperTrigger(KeyEvent e) {
    return e.isShiftDown() && isControl(e);
  }

  public void keyReleased(KeyEvent e) {
    if (isLowerTrigger(e)) e.setKeyChar(toGreek(e.getKeyChar()+96));
    if (isUpperTrigger(e)) e.setKeyChar(toGreek(e.getKeyChar()+64));
  }

  /**
   * Public, mutable and raw-typed: keys are String names, values are one-character String letters,
   * and any code can add entries.
   */
  public static Hashtable namedLetters = new Hashtable();
  static {
    namedLetters.put("alpha", "\u03b1");
    namedLetters.put("beta", "\u03b2");
    namedLetters.put("gamma", "\u03b3");
    namedLetters.put("delta", "\u03b4");
    namedLetters.put("epsilon", "\u03b5");
    namedLetters.put("zeta", "\u03b6");
    namedLetters.put("eta", "\u03b7");
    namedLetters.put("theta", "\u03b8");
    namedLetters.put("iota", "\u03b9");
    namedLetters.put("kappa", "\u03ba");
    namedLetters.put("lambda", "\u03bb");    
    namedLetters.put("lamda", "\u03bb");    
    namedLetters.put("mu", "\u03bc");    
    namedLetters.put("my", "\u03bc");    
    namedLetters.put("nu", "\u03bd");    
    namedLetters.put("ny", "\u03bd");    
    namedLetters.put("xi", "\u03be");    
    namedLetters.put("omicron", "\u03bf");    
    namedLetters.put("pi", "\u03c0");    
    namedLetters.put("rho", "\u03c1");    
    namedLetters.put("sigma", "\u03c3");    
    namedLetters.put("tau", "\u03c4");    
    namedLetters.put("upsilon", "\u03c5");    
    namedLetters.put("ypsilon", "\u03c5");    
    namedLetters.put("phi", "\u03c6");    
    namedLetters.put("chi", "\u03c7");    
    namedLetters.put("psi", "\u03c8");    
    namedLetters.put("omega", "\u03c9");    
    // uppers
    namedLetters.put("Alpha", "\u0391");
    namedLetters.put("Beta", "\u0392");
    namedLetters.put("Gamma", "\u0393");
    namedLetters.put("Delta", "\u0394");
    namedLetters.put("Epsilon", "\u0395");
    namedLetters.put("Zeta", "\u0396");
    namedLetters.put("Eta", "\u0397");
    namedLetters.put("Theta", "\u0398");
    namedLetters.put("Iota", "\u0399");
    namedLetters.put("Oota", "\u0399");
    namedLetters.put("Kappa", "\u039a");
    namedLetters.put("Lambda", "\u039b");    
    namedLetters.put("Lamda", "\u039b");    
    namedLetters.put("Mu", "\u039c");    
    namedLetters.put("My", "\u039c");    
    namedLetters.put("Nu", "\u039d");    
    namedLetters.put("Ny", "\u039d"); 
    namedLetters.put("Xi", "\u039e");    
    namedLetters.put("Omicron", "\u039f");    
    namedLetters.put("Pi", "\u03a0");    
    namedLetters.put("Rho", "\u03a1");    
    namedLetters.put("Sigma", "\u03a3");    
    namedLetters.put("Tau", "\u03a4");    
    namedLetters.put("Upsilon", "\u03a5");    
    namedLetters.put("Ypsilon", "\u03a5");    
    namedLetters.put("Phi", "\u03a6");    
    namedLetters.put("Chi", "\u03a7");    
    namedLetters.put("Psi", "\u03a8");    
    namedLetters.put("Omega", "\u03a9");        
  }
  
  /**
   * Keys are mostly single Latin letters, lowercase first and then uppercase, with a few
   * spelled-out names mixed in. Values are one-character Strings, so toGreek can take charAt(0).
   */
  public static Hashtable singleLetters = new Hashtable();
  static {
    singleLetters.put("a", "\u03b1");
    singleLetters.put("b", "\u03b2");
    singleLetters.put("g", "\u03b3");
    singleLetters.put("d", "\u03b4");
    singleLetters.put("e", "\u03b5");
    singleLetters.put("z", "\u03b6");
    singleLetters.put("eta", "\u03b7");
    singleLetters.put("theta", "\u03b8");
    singleLetters.put("i", "\u03b9");
    singleLetters.put("k", "\u03ba");
    singleLetters.put("l", "\u03bb");    
    singleLetters.put("m", "\u03bc");    
    singleLetters.put("n", "\u03bd");    
    singleLetters.put("x", "\u03be");    
    singleLetters.put("omicron", "\u03bf");    
    singleLetters.put("p", "\u03c0");    
    singleLetters.put("r", "\u03c1");    
    singleLetters.put("s", "\u03c3");    
    singleLetters.put("t", "\u03c4");    
    singleLetters.put("y", "\u03c5");    
    singleLetters.put("f", "\u03c6");    
    singleLetters.put("c", "\u03c7");    
    singleLetters.put("psi", "\u03c8");    
    singleLetters.put("o", "\u03c9");    
    // uppers
    singleLetters.put("A", "\u0391");
    singleLetters.put("B", "\u0392");
    singleLetters.put("G", "\u0393");
    singleLetters.put("D", "\u0394");
    singleLetters.put("E", "\u0395");
    singleLetters.put("Z", "\u0396");
    singleLetters.put("Eta", "\u0397");
    singleLetters.put("Theta", "\u0398");
    singleLetters.put("I", "\u0399");
    singleLetters.put("K", "\u039a");
    singleLetters.put("L", "\u039b");    
    singleLetters.put("M", "\u039c");    
    singleLetters.put("N", "\u039d");    
    singleLetters.put("X", "\u039e");    
    singleLetters.put("Omicron", "\u039f");    
    singleLetters.put("P", "\u03a0");    
    singleLetters.put("R", "\u03a1");    
    singleLetters.put("S", "\u03a3");    
    singleLetters.put("T", "\u03a4");    
    singleLetters.put("Y", "\u03a5");    
    singleLetters.put("F", "\u03a6");    
    singleLetters.put("C", "\u03a7");    
    singleLetters.put("Psi", "\u03a8");    
    singleLetters.put("O", "\u03a9");    
  }
  
}
