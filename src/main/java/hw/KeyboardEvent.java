package hw;

/**
 * This class is used to determine the event raised by hardware keys
 * and to retrieve the output associated to the event
 */
class KeyboardEvent {

    /** The assigned key of this event */
    private char assignedKey = 0;

    /** Used to recognize if key was pressed or released */
    private char eventType = 0;

    /**
     * Byte 0 is the event type and byte 1 is the key. Fewer than two bytes throws. A byte of 0x80
     * or more is sign-extended by the char cast.
     */
    KeyboardEvent(byte [] rawKeyEvent) {
        this.eventType = (char) rawKeyEvent[0];
        this.assignedKey = (char) rawKeyEvent[1];
    }

    /** Returns true if the key represented by this event was pressed. */
    public boolean isKeyPressed() {
        // 'K' means pressed and 'k' means released. Any other type byte is neither, and no
        // listener callback fires.
        return this.eventType == 'K';
    }

    /** Returns true if the key represented by this event was released. */
    public boolean isKeyReleased() {
        return this.eventType == 'k';
    }

    /**
     * Gets the standard ANSI character assigned to this events hardware key
     * @return char The associated ANSI char value
     */
    public char getAssignedKey() {
        return this.assignedKey;
    }
}
