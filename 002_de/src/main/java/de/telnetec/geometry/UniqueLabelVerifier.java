/*
 * Contract for checking, changing, generating and looking up element labels by name.
 */
package de.telnetec.geometry;

public interface UniqueLabelVerifier {
  public boolean isValidLabel(String a);
  public void changeLabel(PGElement element, String newLabel);
  public String getUnusedLabel();
  public PGElement findElementByName(String a); 
}
