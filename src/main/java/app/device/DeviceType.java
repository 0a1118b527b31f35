/*
 * Transports setupDevice can open; checkConnection treats each one differently.
 */
package app.device;

public enum DeviceType {
    BT_DEVICE,
    AUDIO_DEVICE,
    USB_DEVICE;

    private DeviceType() {
    }
}
