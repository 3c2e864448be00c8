/*
 * Prints the device's identity strings and clock, then wires every event source the library offers
 * to console output: a repeating timer, a one-shot timer, UART 0 receive, keyboard down and up,
 * and the rotary encoder. All handlers and listeners are registered before
 * EventManagement.start(), and the greeting goes out on UART 0 only after it. run() is entered
 * last, and events are stopped and the port closed only after it returns. Pressing q calls
 * requestShutdown() on the shared app object.
 */
package example;

import comm.OnUARTListener;
import comm.UART;
import hw.Console;
import hw.DateTime;
import hw.DeviceInfo;
import hw.General;
import hw.OnKeyboardListener;
import javax.Application;
import javax.events.EventManagement;
import javax.events.OneShotTimerHandler;
import javax.events.PeriodicTimerHandler;
import javax.events.Timer;

/**
 * A short program that uses the library: device info, date and time, timers, UART 0, the keyboard
 * and the rotary encoder. Key q ends it.
 */
public class PanelDemo extends Application {

    /**
     * Sleeps 10 ms per call. If the sleep is interrupted, the thread's interrupt flag is set again
     * rather than lost, so code further up the stack can still see the interrupt.
     */
    public void onUpdate() {
        try {
            Thread.sleep( 10 );
        }
        catch ( InterruptedException e ) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main( String[] args ) throws Exception {
        // Declared final so the anonymous keyboard listener below can capture it and call
        // requestShutdown().
        final PanelDemo app = new PanelDemo();

        DeviceInfo info = General.getDeviceInfo();
        Console.println( "device: " + info.getFirmwareInfo() + ", " + info.getFirmwareVersion() + ", "
                + info.getHardwareRevision() + ", " + info.getControllerName() + ", " + info.getSerialNumber() );
        Console.println( "now: " + DateTime.now() );

        Timer timer = EventManagement.getTimerEvent();
        PeriodicTimerHandler tick = new PeriodicTimerHandler() {
            public void handleAsyncEvent() {
                Console.println( "tick" );
            }
        };
        OneShotTimerHandler once = new OneShotTimerHandler() {
            public void handleAsyncEvent() {
                Console.println( "one-shot timer" );
            }
        };
        // Both handlers are added to the timer first; the start calls that follow assume this,
        // giving tick 300 and once 500 as their start arguments.
        timer.addHandler( tick );
        timer.addHandler( once );
        timer.start( tick, 300 );
        timer.start( once, 500 );

        UART uart = new UART( UART.UART0 );
        // Opens at 9600 baud, no parity, 8 data bits and 1 stop bit.
        uart.open( UART.baud_9600, UART.PAR_NONE, UART.BITS_8, UART.STOP_1 );
        EventManagement.getUARTEventDispatcher().addListener( new OnUARTListener() {
            public void onReceive( int port, byte[] buffer ) {
                // new String(buffer) decodes the received bytes with the platform's default
                // charset.
                Console.println( "UART " + port + ": " + new String( buffer ) );
            }
        } );

        EventManagement.getKeyboardEventDispatcher().addListener( new OnKeyboardListener() {
            public void onKeyDown( char keyChar ) throws Exception {
                Console.println( "key down: " + keyChar );
                // Only lowercase q ends the program; every other key, including Q, is just
                // printed.
                if ( keyChar == 'q' ) {
                    app.requestShutdown();
                }
            }

            public void onKeyUp( char keyChar ) {
                Console.println( "key up: " + keyChar );
            }
        } );
        EventManagement.getRotaryEncoderEventDispatcher().addListener(
                value -> Console.println( "rotary encoder: " + value ) );

        EventManagement.start();
        uart.write( "Hello, panel!" );
        // Stopping events and closing the port come after run(), so the listeners stay active for
        // as long as the application runs.
        app.run();
        EventManagement.stop();
        uart.close();
    }
}
