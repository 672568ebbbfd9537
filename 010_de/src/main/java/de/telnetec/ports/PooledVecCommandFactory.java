package de.telnetec.ports;

import de.telnetec.ports.StrokeList.Stroke;
import de.telnetec.ports.StrokeList.StrokeFactory;

/**
 * Creates fresh PooledVecCommand instances for the static cache that PooledVecCommand draws from.
 */
class PooledVecCommandFactory implements StrokeFactory
{

    @Override
    public Stroke create() {
        return new PooledVecCommand();
    }
}
