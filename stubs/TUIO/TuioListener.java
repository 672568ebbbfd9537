// Stand-in for the TUIO Java client library (TUIO.TuioListener): the callbacks a TUIO client delivers.
package TUIO;

public interface TuioListener {

    void addTuioObject(TuioObject tobj);

    void updateTuioObject(TuioObject tobj);

    void removeTuioObject(TuioObject tobj);

    void addTuioCursor(TuioCursor tcur);

    void updateTuioCursor(TuioCursor tcur);

    void removeTuioCursor(TuioCursor tcur);

    void refresh(TuioTime ftime);
}
