package de.telnetec.toolkit.undo;

/**
    Keeps a snapshot of part of an object's state, so that an undo can
    put that state back later. UndoLight and geometry.UndoAssignment pair a
    restorer with the object it was filled from.
  */

public interface Restorer
{
    /**
        copies the state of x into this restorer
      */
    public void save(Object x);

    /**
        writes the state kept in this restorer back into x
      */
    public void restore(Object x);

    /**
        @return true if x still has the state kept in this restorer
      */
    public boolean resembles(Object x);

    /**
        @return a fresh, empty restorer of the same kind; it is filled by save
      */
    public Restorer newInstance();
}
