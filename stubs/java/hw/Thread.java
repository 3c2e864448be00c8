/*
 * DEVICE STAND-IN, not part of the library: on the panel controller, the device's own Java VM
 * provides these members of Thread. See shared/device-stand-in.md and the README.
 */
package hw;

import java.util.concurrent.atomic.AtomicInteger;

public class Thread {
    private static final AtomicInteger lastId = new AtomicInteger( 1 );
    private static final ThreadLocal<Integer> id = ThreadLocal.withInitial(
            () -> "main".equals( java.lang.Thread.currentThread().getName() ) ? 1 : lastId.incrementAndGet() );

    /**
     * 1 for the JVM's main thread, then 2, 3, ... in the order in which threads first ask. The main
     * thread is the one named "main" by the java launcher, since the JDK's own thread ids differ
     * from one JDK to another.
     */
    public static int currentThreadId() {
        return id.get();
    }

    public static int getMaxThreadsCount() {
        return 16;
    }

    public static void yield() {
        java.lang.Thread.yield();
    }
}
