package de.telnetec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ConsoleListener;
import de.telnetec.api.scripting.ErrorMessage;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;

/** Starts the program through Cindy.main and runs CindyScript on its dispatcher, as the input line does. */
public class ScriptApp {

    public final ApplicationWindow window;
    public final Dispatcher dispatcher;
    /** everything the program wrote to its script console */
    public final StringBuffer console = new StringBuffer();

    private ScriptApp(ApplicationWindow w) {
        window = w;
        dispatcher = w.getPort().dispatcher;
        dispatcher.getAssignments().addConsoleListener(new ConsoleListener() {
            public void appendText(String t) { console.append(t).append('\n'); }
            public void appendError(String t) { console.append(t).append('\n'); }
            public void setText(String t) { }
        });
    }

    public static ScriptApp start() throws Exception {
        Cindy.main(new String[0]);
        ApplicationWindow w = null;
        for (int i = 0; i < 300 && (w = frontmost()) == null; i++)
            Thread.sleep(100);
        assertNotNull("no window opened", w);
        ScriptApp app = new ScriptApp(w);
        app.waitForJobs();
        return app;
    }

    private static ApplicationWindow frontmost() {
        Application a = Application.getApplication();
        return a == null ? null : a.getFrontmostWindow();
    }

    /** Compiles and evaluates in the job thread, like the input line; returns the printed value. */
    public String eval(final String code) throws Exception {
        final String[] out = new String[1];
        runJob(new Runnable() {
            public void run() {
                CompiledCode cc = dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID).condenseAndAnalyse(code, "Test");
                out[0] = cc.isErrorMessage() ? "ERROR " + ((ErrorMessage) cc).getMessage() : cc.evaluate().nicePrint();
            }
        });
        return out[0];
    }

    public void runJob(final Runnable r) throws Exception {
        final Object done = new Object();
        final boolean[] flag = new boolean[1];
        final Throwable[] err = new Throwable[1];
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                try {
                    r.run();
                } catch (Throwable t) {
                    err[0] = t;
                }
                synchronized (done) {
                    flag[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 20000;
            while (!flag[0] && System.currentTimeMillis() < end)
                done.wait(200);
        }
        assertFalse("job did not run", !flag[0]);
        if (err[0] instanceof Exception) throw (Exception) err[0];
        if (err[0] != null) throw new RuntimeException(err[0]);
    }

    /** Returns once every job queued before it has run. */
    public void waitForJobs() throws Exception {
        runJob(new Runnable() { public void run() { } });
    }
}
