/*
 * Read-only holder for five identification strings of the controller, set once by its
 * package-private constructor (General.getDeviceInfo creates it) and exposed through plain
 * getters.
 */
package hw;

public final class DeviceInfo {
    private String firmwareInfo;
    private String firmwareVersion;
    private String hardwareRevision;
    private String controllerName;
    private String serialNumber;

    /**
     * Arguments are stored in the order firmware info, firmware version, hardware revision,
     * controller name, serial number.
     */
    DeviceInfo ( String info, String version, String rev, String ctrlName, String serial ) {
        this.firmwareInfo = info;
        this.firmwareVersion = version;
        this.hardwareRevision = rev;
        this.controllerName = ctrlName;
        this.serialNumber = serial;
    }

    public String getFirmwareInfo() {
        return firmwareInfo;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public String getControllerName() {
        return controllerName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

}
