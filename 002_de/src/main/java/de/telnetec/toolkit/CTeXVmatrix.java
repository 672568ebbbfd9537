package de.telnetec.toolkit;

/* A vertical matrix is exactly like a parenthesized
*  matrix except it's enclosed with | | instead
*  of ( ).
*/
public class CTeXVmatrix extends CTeXPmatrix implements CTeXLayouter{

  public CTeXVmatrix() {
    source = " ";
  }

  /**
   * Both sides use the same bar symbol.
   */
  String openSmyb() {
    return "|";
  }

  String closeSmyb() {
	return "|";
  }
}
