/*
 * DEVICE STAND-IN, not part of the library: the device VM's Thread, as seen from package javax.
 * See hw.Thread, shared/device-stand-in.md and the README.
 */
package javax;

public class Thread extends hw.Thread {
}
