package javax.events;

import comm.CommEventDispatcher;
import comm.I2CEventDispatcher;
import comm.SPIEventDispatcher;
import comm.UARTEventDispatcher;
import comm.USBEventDispatcher;

import hw.KeyboardEventDispatcher;
import hw.Logger;
import hw.RotaryEncoderEventDispatcher;

/**
 * Static holder of all event sources. Loading this class registers them but does not start the
 * event thread.
 */
public final class EventManagement 
{
    /**
     * evenement afhandelings thread, gestart met start() en gestopt met stop()
     */
    private static Events events = new Events();
    private static boolean isRunning = false;
    
    /**
     * Slot of each source in the Events table, as registered below.
     */
    public static final int EV_SWTIMERS = 0;
    public static final int EV_KEYBOARD = 1;
    public static final int EV_I2C = 2;
    public static final int EV_SPI = 3;
    public static final int EV_UART = 4;
    public static final int EV_USB = 5;
    public static final int EV_ROTARY = 6;

    /**
     * Software timers, one-shot and periodic
     */
    private static Timer timer = new Timer();

    /**
     * Event managment supported communication peripherals
     */
    private static CommEventDispatcher i2cEventDispatcher = new I2CEventDispatcher();
    private static CommEventDispatcher spiEventDispatcher = new SPIEventDispatcher();
    private static CommEventDispatcher uartEventDispatcher = new UARTEventDispatcher();
    private static CommEventDispatcher usbEventDispatcher = new USBEventDispatcher();

    /**
     * Event managment other peripherals
     */
    private static KeyboardEventDispatcher keyboardEventDispatcher = new KeyboardEventDispatcher();
    private static RotaryEncoderEventDispatcher rotaryEncoderEventDispatcher = new RotaryEncoderEventDispatcher();
    
    // register all event sources, communication events start stopped
    static  
    {
        // Each index must be below Events.MAX_EVENTS, which native code reports. An index out of
        // range is only logged.
        registerEvent(timer, EV_SWTIMERS);
        registerEvent(keyboardEventDispatcher, EV_KEYBOARD);
        registerEvent(i2cEventDispatcher, EV_I2C);
        registerEvent(spiEventDispatcher, EV_SPI);
        registerEvent(uartEventDispatcher, EV_UART);
        registerEvent(usbEventDispatcher, EV_USB);
        registerEvent(rotaryEncoderEventDispatcher, EV_ROTARY);
        CommEventDispatcher.stopAllCommEvents();
    }

    private EventManagement() {
    }

    private static void registerEvent(AsyncEvent event, int index)
    {
        // A failed registration is logged rather than thrown, so class loading still completes.
        // That source is then never dispatched by the event thread.
        try {
            events.addEvent(event, index);
        } catch (EventLimitException ex) {
            Logger.e(ex.getMessage());
        }
    }
    
    public static void start() 
    {
        // Repeated calls are ignored while running, and stop() likewise ignores calls while
        // stopped.
        if(isRunning) return;
        isRunning = true;
        // set before start(), since a started thread cannot change it
        events.setDaemon(true);
        events.start();
    }

    public static void stop() 
    {
        if(!isRunning) return;
        isRunning = false;
        events.stop();
        // a thread runs once, so the next start() takes a new one; the event table is shared
        events = new Events();
    }
    
    public static Timer getTimerEvent() { return timer; }
    public static CommEventDispatcher getI2CEventDispatcher() { return i2cEventDispatcher; }
    public static CommEventDispatcher getSPIEventDispatcher() { return spiEventDispatcher; }
    public static CommEventDispatcher getUARTEventDispatcher() { return uartEventDispatcher; }
    public static KeyboardEventDispatcher getKeyboardEventDispatcher() { return keyboardEventDispatcher; }
    public static CommEventDispatcher getUSBEventDispatcher() { return usbEventDispatcher; }
    public static RotaryEncoderEventDispatcher getRotaryEncoderEventDispatcher() { return rotaryEncoderEventDispatcher; }
     
}
