/*
 * Holds the service, characteristic and descriptor UUID strings as process-wide static state
 * behind plain getters and setters; nothing here parses or checks them, so any value, null
 * included, is stored as given.
 */
package app.ble.config;

public class UuidConfig {
    public static String getDescriptorUuid() {
        return descriptorUuid;
    }
    public static void setDescriptorUuid(String descriptorUuid) {
        UuidConfig.descriptorUuid = descriptorUuid;
    }

    public static String getPrimaryServiceUuid() {
        return primaryServiceUuid;
    }
    public static void setPrimaryServiceUuid(String primaryServiceUuid) {
        UuidConfig.primaryServiceUuid = primaryServiceUuid;
    }
    public static String getSecondaryServiceUuid() {
        return secondaryServiceUuid;
    }
    public static void setSecondaryServiceUuid(String secondaryServiceUuid) {
        UuidConfig.secondaryServiceUuid = secondaryServiceUuid;
    }
    public static String getReadCharUuid() {
        return readCharUuid;
    }
    public static void setReadCharUuid(String readCharUuid) {
        UuidConfig.readCharUuid = readCharUuid;
    }
    public static String getWriteCharUuid() {
        return writeCharUuid;
    }
    public static void setWriteCharUuid(String writeCharUuid) {
        UuidConfig.writeCharUuid = writeCharUuid;
    }
    /**
     * These fields are public, so direct assignment and the setters change the same shared value
     * that every getter then returns.
     */
    public static String descriptorUuid = "", primaryServiceUuid = "",
        secondaryServiceUuid = "", readCharUuid = "", writeCharUuid = "";

}
