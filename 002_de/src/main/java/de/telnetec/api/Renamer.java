package de.telnetec.api;

/**
 * addAlgorithm calls this with an output's requested label and the label it got when added.
 */
public interface Renamer {
    public void rename(String preName, String postName);
}
