package de.telnetec.inspector;

/**
 * Does the same as Inspector.show, then selects a tab. The tab is selected only after show.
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
        if (Inspector.getInstance() == null) {
            Inspector.setInstance(new Inspector(application));
        }
        Inspector.getInstance().show();
        Inspector.getInstance().selectTab(tab);
    }

}
