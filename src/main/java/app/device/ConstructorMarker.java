/*
 * Empty type passed to DeviceFoundReceiver's second constructor, which ignores it.
 */
package app.device;

public class ConstructorMarker {
}
