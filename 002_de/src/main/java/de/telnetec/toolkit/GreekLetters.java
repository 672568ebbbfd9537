/*
 * Key listener that turns key chars typed with Ctrl held into Greek letters. Each key callback
 * shifts the key char by 96 without Shift or by 64 with Shift, and get looks the result up in
 * letterConversion. Characters without an entry come back as the Latin letter, and the event is
 * changed in place. angleConversion maps spelled-out letter names, in both cases and with
 * alternative spellings, to the same Greek letters.
 */
package de.telnetec.toolkit;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

public class GreekLetters implements KeyListener {

  /**
   * Looks up only the one-character string of i, so only single-letter keys can match, and returns
   * the first char of the mapped string. An unmatched char is returned as it is: 104 ('h') has no
   * entry and stays 'h'.
   */
  public static char get(int i){
    char c=(char)i;
    String letter=(String)letterConversion.get(""+c);
    if(letter==null) return c;
    return letter.charAt(0);
    }
  
  /**
   * Keys are letter names: a lowercase name maps to the small letter and a capitalised name to the
   * capital, with extra keys for alternative spellings.
   */
  public static Hashtable angleConversion=new Hashtable();
  static{
    angleConversion.put("alpha","α");
    angleConversion.put("beta","β");
    angleConversion.put("gamma","γ");
    angleConversion.put("delta","δ");
    angleConversion.put("epsilon","ε");
    angleConversion.put("zeta","ζ");
    angleConversion.put("eta","η");
    angleConversion.put("theta","θ");
    angleConversion.put("iota","ι");
    angleConversion.put("kappa","κ");
    angleConversion.put("lambda","λ");
    angleConversion.put("lamda","λ");
    angleConversion.put("mu","μ");
    angleConversion.put("my","μ");
    angleConversion.put("nu","ν");
    angleConversion.put("ny","ν");
    angleConversion.put("xi","ξ");
    angleConversion.put("omicron","ο");
    angleConversion.put("pi","π");
    angleConversion.put("rho","ρ");
    angleConversion.put("sigma","σ");
    angleConversion.put("tau","τ");
    angleConversion.put("upsilon","υ");
    angleConversion.put("ypsilon","υ");
    angleConversion.put("phi","φ");
    angleConversion.put("chi","χ");
    angleConversion.put("psi","ψ");
    angleConversion.put("omega","ω");

    angleConversion.put("Alpha","Α");
    angleConversion.put("Beta","Β");
    angleConversion.put("Gamma","Γ");
    angleConversion.put("Delta","Δ");
    angleConversion.put("Epsilon","Ε");
    angleConversion.put("Zeta","Ζ");
    angleConversion.put("Eta","Η");
    angleConversion.put("Theta","Θ");
    angleConversion.put("Iota","Ι");
    angleConversion.put("Oota","Ι");
    angleConversion.put("Kappa","Κ");
    angleConversion.put("Lambda","Λ");
    angleConversion.put("Lamda","Λ");
    angleConversion.put("Mu","Μ");
    angleConversion.put("My","Μ");
    angleConversion.put("Nu","Ν");
    angleConversion.put("Ny","Ν");
    angleConversion.put("Xi","Ξ");
    angleConversion.put("Omicron","Ο");
    angleConversion.put("Pi","Π");
    angleConversion.put("Rho","Ρ");
    angleConversion.put("Sigma","Σ");
    angleConversion.put("Tau","Τ");
    angleConversion.put("Upsilon","Υ");
    angleConversion.put("Ypsilon","Υ");
    angleConversion.put("Phi","Φ");
    angleConversion.put("Chi","Χ");
    angleConversion.put("Psi","Ψ");
    angleConversion.put("Omega","Ω");
    }
  
  /**
   * Keys are mostly single Latin letters mapped to Greek letters of the same case; keys longer
   * than one character are never matched by get.
   */
  public static Hashtable letterConversion=new Hashtable();
  static{
    letterConversion.put("a","α");
    letterConversion.put("b","β");
    letterConversion.put("g","γ");
    letterConversion.put("d","δ");
    letterConversion.put("e","ε");
    letterConversion.put("z","ζ");
    letterConversion.put("eta","η");
    letterConversion.put("theta","θ");
    letterConversion.put("i","\u03b9");
    letterConversion.put("k","κ");
    letterConversion.put("l","λ");
    letterConversion.put("m","\u03BC");
    letterConversion.put("n","ν");
    letterConversion.put("x","ξ");
    letterConversion.put("omicron","ο");
    letterConversion.put("p","\u03c0");
    letterConversion.put("r","\u03c1");
    letterConversion.put("s","\u03c3");
    letterConversion.put("t","\u03c4");
    letterConversion.put("y","\u03c5");
    letterConversion.put("f","φ");
    letterConversion.put("c","χ");
    letterConversion.put("psi","\u03c8");
    letterConversion.put("o","\u03c9");

    letterConversion.put("A","Α");
    letterConversion.put("B","Β");
    letterConversion.put("G","Γ");
    letterConversion.put("D","Δ");
    letterConversion.put("E","Ε");
    letterConversion.put("Z","Ζ");
    letterConversion.put("Eta","Η");
    letterConversion.put("Theta","Θ");
    letterConversion.put("I", "\u0399");
    letterConversion.put("K","Κ");
    letterConversion.put("L","Λ");
    letterConversion.put("M","Μ");
    letterConversion.put("N","Ν");
    letterConversion.put("X","Ξ");
    letterConversion.put("Omicron","Ο");
    letterConversion.put("P","Π");
    letterConversion.put("R","Ρ");
    letterConversion.put("S","Σ");
    letterConversion.put("T","Τ");
    letterConversion.put("Y","Υ");
    letterConversion.put("F","Φ");
    letterConversion.put("C","Χ");
    letterConversion.put("Psi","Ψ");
    letterConversion.put("O","Ω");
  }

  /**
   * The two conditions exclude each other, so at most one rewrite applies. The sums map codes 1 to
   * 26 onto 'a' to 'z' without Shift (96+1=97, 'a', giving α) and onto 'A' to 'Z' with Shift
   * (64+1=65, giving capital Alpha).
   */
  public void keyTyped(KeyEvent event) {
     if( isUppercaseEvent(event)){
      event.setKeyChar(get(96 + (int)event.getKeyChar() ));
    }
    if( isLowerCaseEvent(event)){
      event.setKeyChar(get( 64 + (int)event.getKeyChar() ));
    }
   }

  /**
   * True for Ctrl without Shift; the callbacks then add 96, reaching the small-letter keys.
   */
  private boolean isUppercaseEvent(KeyEvent event) {
    return !event.isShiftDown() && isModifierForGreek(event);
  }

  private boolean isModifierForGreek(KeyEvent event) {
    return event.isControlDown();
  }

  /**
   * Same rewrite as keyTyped, applied to the pressed event.
   */
  public void keyPressed(KeyEvent event) {
    if( isUppercaseEvent(event)){
      event.setKeyChar(get(96 + (int)event.getKeyChar() ));
    }
    if( isLowerCaseEvent(event)){
      event.setKeyChar(get( 64 + (int)event.getKeyChar() ));
    }
   }

  /**
   * True for Ctrl with Shift; the callbacks then add 64, reaching the capital-letter keys.
   */
  private boolean isLowerCaseEvent(KeyEvent event) {
    return event.isShiftDown() && isModifierForGreek(event);
  }

  /**
   * Same rewrite as keyTyped, applied to the released event.
   */
  public void keyReleased(KeyEvent event) {
    if ( isUppercaseEvent(event) ) {
      event.setKeyChar(get(96 + (int)event.getKeyChar() ));
    }
    if( isLowerCaseEvent(event)){
      event.setKeyChar(get( 64 + (int)event.getKeyChar() ));
    }
   }

}
