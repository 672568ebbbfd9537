package de.telnetec.inspector;

/**
 * Does the same as Inspector.show, then selects a tab. The tab is selected only after onOpen.
 */
class ShowInspectorTask implements Runnable {
    final de.telnetec.Application application;
    final int tab;

    ShowInspectorTask(de.telnetec.Application application,
                             int tab) {
        this.application = application;
        this.tab = tab;
    }

    @Override
    public void run() {
        if (Inspector.instance == null) {
            Inspector.instance = new Inspector(application);
        }
        Inspector.instance.onOpen();
        Inspector.instance.selectTab(tab);
    }

}
