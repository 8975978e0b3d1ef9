package printing;

/**
 * Told of the address of the device picked on a printer list screen (USB, TCP or TTY).
 */
public interface DeviceSelectedListener {
    void onDeviceSelected(String address);
}
