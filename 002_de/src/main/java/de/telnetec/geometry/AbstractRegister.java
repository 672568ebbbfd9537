/*
 * Keeps numbered snapshot registers of a set of Assignable values, plus one extra internal
 * register that holds the live objects themselves. register adds the live object to the internal
 * slot and a getCopy to each numbered slot, so all vectors stay index-aligned. store copies live
 * values into a slot; recall copies a slot back and calls recallCalled on that slot's entries.
 */
package de.telnetec.geometry;

import de.telnetec.math.Assignable;

import java.util.Vector;

public abstract class AbstractRegister {

    private int size = 0;
    private Vector[] storage;
    private int INTERNAL;

    public AbstractRegister(int numRegisters) {
        // The last index is internal: with 3 registers, indices 0 to 2 hold snapshots and 3 holds
        // the live values.
        storage = new Vector[numRegisters +1]; // +1 internal Register
        INTERNAL = numRegisters;

        for (int i = 0; i <= INTERNAL; i++) {
            storage[i] = new Vector(100);
        }
    }

    public void store(int dest) {
        copy(INTERNAL, dest);
    }

    public void copy(int src, int dest) {
        for (int i = 0; i < size; i++) {
            ((Assignable) storage[dest].elementAt(i)).assign((Assignable) storage[src]
                    .elementAt(i));
        }
    }

    public void recall(int src) {
        copy(src, INTERNAL);
        for (int i = 0; i < size; i++) {
            ((Assignable) storage[src].elementAt(i)).recallCalled();
        }
    }
    public void register(Assignable v) {
        if (!storage[INTERNAL].contains(v)) {
            for (int i = 0; i < INTERNAL; i++) {
                storage[i].addElement(v.getCopy());
            }
            storage[INTERNAL].addElement(v);
            size++;
        }
    }

    public void unregister(Assignable v) {
        if (storage[INTERNAL].contains(v)) {
            int index = storage[INTERNAL].indexOf(v);
            for (int i = 0; i <=INTERNAL; i++) {
                // The same index is removed from every register, including the internal one, which
                // keeps them aligned.
                storage[i].removeElementAt(index);
            }
            size--;
        }
    }

    public Vector getStorage(int i) {
        return storage[i];
    }

}
