/*
 * Three-component vector; the value constructor sets the coordinates after base construction.
 */
package inspector;

public class Vector3D 
    extends Vector3DBase {

    public Vector3D() {
       super();
    }
    
    public Vector3D(double dX, double dY,double dZ) {
       super();
       this.set(dX,dY,dZ);
    }
}
