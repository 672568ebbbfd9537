/*
 * Block node delimited by curly braces, whose parts are separated by single spaces.
 */
package cinderella.files;

public class CurlyBraceBlock extends BlockNode
    implements Delimited {

  public CurlyBraceBlock() {
    this.separator = " ";
  }

  @Override
  String openDelimiter() {
    return "{";
  }

  @Override
  String closeDelimiter() {
    return "}";
  }

}
