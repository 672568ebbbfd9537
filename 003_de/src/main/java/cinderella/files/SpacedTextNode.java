/*
 * Text node separated by single spaces that never reports itself as blank.
 */
package cinderella.files;

public class SpacedTextNode extends TextNode implements Delimited {

  NodeGroup parentRef = null;

  public SpacedTextNode() {
    this.separator = " ";
  }

  @Override
  public boolean isBlank() {
    return false;
  }

}
