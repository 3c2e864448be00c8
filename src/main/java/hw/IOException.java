package hw;

/**
 * Thrown by IO when the IO module cannot be read.
 */
public class IOException extends Exception {

    public IOException() {
        super("IOException");
    }

    public IOException(String s) {
        super(s);
    }
}
