// Stand-in for the TUIO Java client library (TUIO.TuioObject): a tagged object on a TUIO surface.
package TUIO;

public class TuioObject {
}
