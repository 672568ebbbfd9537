/*
 * Maps an integer index to another integer index.
 */
package de.telnetec.controls;

public interface IndexMapper {
  public int mapIndex(int i);
}
