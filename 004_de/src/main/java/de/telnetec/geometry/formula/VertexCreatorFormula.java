/*
 * Point-from-vector formula whose update hook passes the updated object and controller to
 * CreateVertices.create.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.actions.CreateVertices;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.ports.CindyController;

public class VertexCreatorFormula
  extends PointFromVector
{
  public VertexCreatorFormula(CindyScriptCompiler compiler)
  {
    super(compiler);
  }
  
  protected final void onPointUpdated(CindyController controller, GeometricObject object)
  {
    CreateVertices.create(object, controller);
  }
}
