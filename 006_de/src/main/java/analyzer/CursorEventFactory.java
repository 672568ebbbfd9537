/*
 * Supplies new CursorEvent objects to the pool that CursorEvent holds.
 */
package analyzer;

final class CursorEventFactory implements PoolFactory
{
    @Override
    public final Task create()
    {
        return new CursorEvent();
    }
}
