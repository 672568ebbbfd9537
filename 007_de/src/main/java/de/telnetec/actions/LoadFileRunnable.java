/*
 * Asks for a .cdy or .i2g file while the owner kernel's busy indicator runs, and queues a
 * LoadFileTask on the dispatcher when a file was chosen, passing the flag on to that task.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileSelector;
import de.telnetec.ports.Dispatcher;

import java.io.File;

class LoadFileRunnable implements Runnable {
    final Load owner;
    final boolean flag;

    LoadFileRunnable(Load owner,boolean flag)
    {
        this.owner =  owner;
        this.flag = flag;
    }

    public void run()
    {
        this.owner.kernel.busyIndicator.start();
        File file = FileSelector.chooseFile(".cdy",".i2g");
        if (file != null) {
            Dispatcher.queue.enqueue(new LoadFileTask(this,file));
        }
        this.owner.kernel.busyIndicator.stop();
    }
}
