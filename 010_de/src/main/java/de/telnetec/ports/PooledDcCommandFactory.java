package de.telnetec.ports;

import de.telnetec.ports.StrokeList.Stroke;
import de.telnetec.ports.StrokeList.StrokeFactory;

/**
 * Creates fresh PooledDcCommand instances for the static cache that PooledDcCommand draws from.
 */
class PooledDcCommandFactory implements StrokeFactory
{

    @Override
    public Stroke create() {
        return new PooledDcCommand();
    }
}
