/*
 * Unchecked exception that AlgorithmRunner catches to start its run loop again. Its private
 * constructor means only this class can create instances.
 */
package de.telnetec.api.visage;

final class StopException extends RuntimeException {

    private StopException(AnimatedAlgorithm a) { 
    }
    
}
