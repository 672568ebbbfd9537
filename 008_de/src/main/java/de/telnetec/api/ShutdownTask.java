/*
 * Command that prints the kernel to standard output and then disposes of it when executed.
 */
package de.telnetec.api;

import app.editor.Command;

class ShutdownTask extends Command
{
    final Main main;

    ShutdownTask(Main main)
    {
        this.main = main;
    }

    @Override
    public void execute()
    {
        System.out.println("Now calling shutdown for " + main.kernel);
        main.kernel.disposeKernel();
    }
}
