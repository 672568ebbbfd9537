/*
 * Builds DefaultRenderer instances and supplies DefaultRenderer.DEFAULT_PARAMS when no parameter
 * sequence is given.
 */
package cinderella.files;

import de.telnetec.api.visage.VisageContext;

class DefaultRenderFactory implements RendererFactory {

  public Renderer create(RenderTarget renderer,
                                      VisageContext context,
                                      String[] paramsSeq) {
    // Only null falls back to the defaults; an empty array is passed on as it is.
    if (paramsSeq == null)
      paramsSeq = DefaultRenderer.DEFAULT_PARAMS;
    return new DefaultRenderer(renderer, context, paramsSeq);
  }

}
