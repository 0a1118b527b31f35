/*
 * Declares an empty class with no fields or methods.
 */
package device.tlv;

public class TlvReserved {
}
