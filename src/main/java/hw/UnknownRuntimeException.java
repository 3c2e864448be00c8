/*
 * Unchecked exception with a fixed message that carries the raw native error code, readable
 * through getErrorCode.
 */
package hw;

public class UnknownRuntimeException extends RuntimeException {
    private final int errorCode;

    public UnknownRuntimeException(int code) {
        super("Unknown error code!");
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
