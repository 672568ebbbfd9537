package de.telnetec.api.visage;

/**
 * Exception to tell the AnimationLoop that it should abort
 * the current step; thrown by the AnimationDriver while
 * its animation is being finished
 * 
 * @see AnimationDriver#finishAnimation
 */

final class AbortException extends RuntimeException {
}
