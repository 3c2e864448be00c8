/*
 * DEVICE STAND-IN, not part of the library: the device VM's Thread that Events extends. On the
 * device it sleeps until the next event; here suspend() waits about a millisecond. See hw.Thread,
 * shared/device-stand-in.md and the README.
 */
package javax.events;

public class Thread extends hw.Thread {
    private java.lang.Thread worker;
    private volatile boolean stopped;

    /** Ends run() from inside suspend() once stop() was called. */
    private static class Stopped extends RuntimeException {
    }

    public void run() {
    }

    /** Runs run() on a new daemon thread. */
    public synchronized void start() {
        stopped = false;
        worker = new java.lang.Thread( () -> {
            try {
                run();
            }
            catch ( Stopped s ) {
                // stop() was called
            }
        } );
        worker.setDaemon( true );
        worker.start();
    }

    /** Ends the thread at its next suspend() and waits for it, unless called from it. */
    public synchronized void stop() {
        stopped = true;
        if ( worker != null && worker != java.lang.Thread.currentThread() ) {
            try {
                worker.join();
            }
            catch ( InterruptedException e ) {
                java.lang.Thread.currentThread().interrupt();
            }
        }
    }

    public void setDaemon( boolean on ) {
        // start() always runs the thread as a daemon
    }

    public void suspend() {
        if ( stopped ) {
            throw new Stopped();
        }
        try {
            java.lang.Thread.sleep( 1 );
        }
        catch ( InterruptedException e ) {
            throw new Stopped();
        }
    }
}
