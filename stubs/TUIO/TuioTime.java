// Stand-in for the TUIO Java client library (TUIO.TuioTime): the time stamp of a TUIO frame.
package TUIO;

public class TuioTime {
}
