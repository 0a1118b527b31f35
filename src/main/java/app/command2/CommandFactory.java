/*
 * Builds a command table for a device model. Every model starts from an empty DefaultCommandTable.
 * TY_71142 gets its full set of named hex commands, TY_71143 gets three, and Empty gets none. The
 * same seven shared query and MAC commands are then added to whichever table was made. The names
 * are the keys that DeviceManager2 and DefaultCommandTable look up later, so a name not stored
 * here makes those lookups return null.
 */
package app.command2;

public class CommandFactory {
    /**
     * Returns a new table on each call, so commands rewritten later through setCommandFormat on
     * one table do not reach tables built by other calls.
     */
    public static CommandTable build(DeviceModel model) {
        CommandTable commandTable = null;
        if (model == DeviceModel.Empty) {
            commandTable = new DefaultCommandTable();
        } else if (model == DeviceModel.TY_71142) {
            // Only this branch stores QUERY_DEVICESN and QUERY_DEVICESUBAPPPARAMS, which
            // DeviceManager2 reads. It is also the only branch with GETPIN_WITHPINBLOCK,
            // CALCULATEMAC and UPDATE_MAINKEY, so applyCommandFormat can return true only for a
            // table built here.
            commandTable = new DefaultCommandTable();
            commandTable.setCommand("DISCONN_DEVICE", "F0CD000000");
            commandTable.setCommand("SET_DEVICENAME", "F0CE000000");
            commandTable.setCommand("SET_DEVICEMAC", "F0CE010006");
            commandTable.setCommand("QUERY_BATCHNUM_FLOWNUM", "F0A400FF00");
            commandTable.setCommand("QUERY_WORKKEYS_UPDATED", "F0FF000000");
            commandTable.setCommand("QUERY_MAINKEY_UPDATED", "F0FF000100");
            commandTable.setCommand("QUERY_DEVICESN", "FE01010600");
            commandTable.setCommand("QUERY_DEVICECSN", "F0B0000000");
            commandTable.setCommand("QUERY_DEVICESUBAPPPARAMS", "F08A010000");
            commandTable.setCommand("QUERY_MERNUM_TERNUM", "F0B0010000");
            commandTable.setCommand("QUERY_USERDEFINEDINFO", "F0EC000000");
            commandTable.setCommand("UPDATE_AID", "F0A3000000");
            commandTable.setCommand("UPDATE_RID", "F0A3010000");
            commandTable.setCommand("UPDATE_TERMERNUM", "F0F8000017");
            commandTable.setCommand("UPDATE_BATCHFLOWNUM", "F0A401FF06");
            commandTable.setCommand("UPDATE_USERDEFINEDINFO", "F0EC000100");
            commandTable.setCommand("UPDATE_DEVICESUBAPPPARAMS", "F08A000097");
            commandTable.setCommand("UPDATE_MAINKEY", "F09800001C");
            commandTable.setCommand("UPDATE_TRANSKEY", "F0ED000010");
            commandTable.setCommand("UPDATE_TDK", "F0A902021C");
            commandTable.setCommand("UPDATE_PIK", "F0A903021C");
            commandTable.setCommand("UPDATE_MAK", "F0A904021C");
            commandTable.setCommand("CALCULATEMAC", "F0A6000000");
            commandTable.setCommand("TRADE_RESPONSE", "F0D300000E");
            commandTable.setCommand("SWIPE_CARD", "F0F000000E");
            commandTable.setCommand("QUERY_POWER", "F0A0000000");
            commandTable.setCommand("INPUT_PIN", "F0F1000000");
            commandTable.setCommand("GETPIN_WITHPINBLOCK", "F0F100FF00");
            commandTable.setCommand("INPUT_AUDIOPIN", "F0F5000108");
            commandTable.setCommand("CONFIRM_TRANSACTION", "F0D4000000");
            commandTable.setCommand("PRINT_SALES_SLIP", "F032000000");
            commandTable.setCommand("GET_AMOUNT_OF_UNPRINTED", "F036000000");
            commandTable.setCommand("REPRINT_SALES_SLIP", "F032000100");
            commandTable.setCommand("PRINT_CHARACTERIZED_SALES_SLIP", "F033000000");
            commandTable.setCommand("GET_PRINTER_PARAMS", "F034010000");
            commandTable.setCommand("SET_PRINTER_PARAMS", "F034000000");
            commandTable.setCommand("RESET_PRINTER_PARAMS", "F034000000");
            commandTable.setCommand("GET_DEVICE_INFO", "FE01010A00");
        } else if (model == DeviceModel.TY_71143) {
            // These three names also appear in the TY_71142 branch with different strings, so
            // callers get model-specific bytes under the same key.
            commandTable = new DefaultCommandTable();
            commandTable.setCommand("SWIPE_CARD", "F0E1000000");
            commandTable.setCommand("QUERY_POWER", "F0E2000000");
            commandTable.setCommand("INPUT_PIN", "F0E3000000");
        }

        // Runs for every model after its branch. setCommand replaces by key, so a name set in both
        // places would keep the string given here.
        commandTable.setCommand("QUERY_DEVICEPN", "FE01010300");
        commandTable.setCommand("QUERY_DEVICEVERSION", "FE01010400");
        commandTable.setCommand("QUERY_HARDWAREVERSION", "FE01010500");
        commandTable.setCommand("GET_KSN_INFO", "F06C000000");
        commandTable.setCommand("QUERY_DEVICEKSN", "FE01010900");
        commandTable.setCommand("QUERY_DEVICESUBVERSION", "F000010100");
        commandTable.setCommand("NEWCALCULATEMAC", "F0FC000000");

        return commandTable;
    }
}
