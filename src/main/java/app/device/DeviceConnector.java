/*
 * Concrete DeviceManager2 that adds nothing and passes the command table and context straight
 * through.
 */
package app.device;

import android.content.Context;

import app.command2.CommandTable;

public class DeviceConnector extends DeviceManager2 {
    public DeviceConnector(CommandTable commandTable, Context context) {
        super(commandTable, context);
    }
}
