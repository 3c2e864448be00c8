package javax;

import javax.events.EventManagement;

/**
 * Dit is een standaard applicatie basisklasse.
 * Je moet deze uitbreiden en de methode onUpdate() implementeren.
 * Dit wordt uitgevoerd vanuit de hoofdloop van de applicaties.
 * 
 * Met requestShutdown() kan je de hoofdloop beeïndigen;
 * de lus wordt verlaten na de lopende onUpdate().
 */
public abstract class Application {

    /**
     * Only the thread with this id may call run() or requestShutdown().
     */
    private final static int MAIN_THREAD_ID = 1;

    boolean shutdown = false;

    private void checkThreadId() throws MainThreadException {
        if (Thread.currentThreadId() != MAIN_THREAD_ID) {
            throw new MainThreadException("run() must be executed in the main thread.");
        }
    }

    /**
     * request la terminaison de l'application
     * ne peut-être executée que du thread principal
     *
     * @throws MainThreadException 
     */
    public void requestShutdown() throws MainThreadException {
        checkThreadId();
        // This takes effect at the next loop check, after the current onUpdate() returns.
        shutdown = true;
    }

    /**
     * message pump de l'application.
     * l'application est arrêtée avec requestShutdown()
     *
     * @throws javax.MainThreadException
     */
    public void run() throws MainThreadException {
        checkThreadId();
        // Each pass handles pending keyboard events before calling onUpdate(). A shutdown
        // requested before run() makes it return at once.
        while (!shutdown) {
            EventManagement.getKeyboardEventDispatcher().processEvents();
            onUpdate();
        }
    }

    /**
     * Door het overerven van Application kan je onUpdate() invullen met eigen
     * applicatie code.
     */
    public abstract void onUpdate();

}
