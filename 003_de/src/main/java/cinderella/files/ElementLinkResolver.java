package cinderella.files;

import de.telnetec.geometry.PGElement;

/**
 * Resolves an element to the element it is linked to, if any.
 */
class ElementLinkResolver implements LinkResolver {

  final ParserContext par;

  ElementLinkResolver(ParserContext par) {
    this.par = par;
  }

  /**
   * Expects n to be a PGElement. Returns its linked element, or null; ref is unused.
   */
  public Entity resolve(Entity n, Expression ref) {
    PGElement tok =
        (PGElement)n;

    if (tok.getLinked() != null)
      return tok.getLinked();
    else
      return null;
  }

}
