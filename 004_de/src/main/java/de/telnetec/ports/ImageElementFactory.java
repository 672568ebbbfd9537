/*
 * Creates fresh ImageElement instances for the PortPool built in ImageElement.
 */
package de.telnetec.ports;

final class ImageElementFactory
    implements PortFactory2
{
    @Override
    public final AbstractPort create()
    {
        return new ImageElement();
    }
}
