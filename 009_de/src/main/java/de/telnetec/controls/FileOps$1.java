package de.telnetec.controls;

import de.telnetec.kernel.OneShotJob;
import de.telnetec.ports.Dispatcher;

import java.io.File;

class FileOps$1 implements Runnable  {
                private final Dispatcher dispatcher;

                FileOps$1(Dispatcher dispatcher) {
                    this.dispatcher = dispatcher;
                }

                public void run() {
                    // A null file means the dialog was cancelled or given no name, and nothing is
                    // written. Otherwise the write runs later as a job on the event queue.
                    final File f = FileOps.chooseCdyFile(dispatcher);

                    if( f!=null ) {
                        Dispatcher.eventQueue.post(new OneShotJob() {
                            private final File f1 = f;

                            public void execute() {
                                FileOps.writeDocument(dispatcher, f1);
                            }
                        });
                    }
                }
            }
