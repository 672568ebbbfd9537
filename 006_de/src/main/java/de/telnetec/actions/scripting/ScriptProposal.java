package de.telnetec.actions.scripting;

/**
 * Models a proposal item for rendering and sorting.
 */
public abstract class ScriptProposal implements Comparable {

  /**
   * Base URL and stylesheet are shared by all HTML that wrapHtml produces. Comparable is raw, so
   * subclasses cast in compareTo.
   */
  protected ScriptProposal(final String baseUrl, final String css) {
    this.baseUrl = baseUrl;
    this.css = css;
  }

  private String baseUrl;

  private String css;

  /**
   * Returns the extended info text.
   * 
   * @return the extended information text
   */
  public abstract String getDescription();

  /**
   * Returns the caption, the url of the documentation page.
   * 
   * @return the caption
   */
  public abstract String getCaption();

  /**
   * Returns the text that should be inserted into script.
   * 
   * @return the text to insert
   */
  public abstract String getInsertText();

  /**
   * Returns the proposal name.
   * 
   * @return the item name
   */
  public abstract String getName();

  /**
   * Renders the proposal item, backgrounds and colors will be determined
   * elsewhere. It is just the content.
   * 
   * @param selected is the rendered item selected
   * @return an HTML representation of the item
   */
  public abstract String render(boolean selected);

  /**
   * Renders the given content fragments in an HTML body using the configured baseurl 
   * and css, and target container id.
   * 
   * @param id the container id to use in HTML, allows item specific styling
   * @param content the actual body content
   * 
   * @return the fully prepared body
   */
  protected final String wrapHtml(String id, String content) {

    // The base element makes relative links and images resolve against baseUrl. The body id lets
    // the stylesheet tell description, entry and selected entry apart. Content goes in as-is and
    // must already be HTML.
    StringBuilder builder = new StringBuilder();
    builder.append("<html><head>") //$NON-NLS-1$
        .append("<base href=\"").append(baseUrl).append("\">") //$NON-NLS-1$ //$NON-NLS-2$
        .append("<style>").append(this.css).append("</style>") //$NON-NLS-1$ //$NON-NLS-2$
        .append("</head>") //$NON-NLS-1$
        .append("<body id=\"").append(id).append("\">") //$NON-NLS-1$ //$NON-NLS-2$
        .append(content).append("</body></html>"); //$NON-NLS-1$

    return builder.toString();
  }

}
