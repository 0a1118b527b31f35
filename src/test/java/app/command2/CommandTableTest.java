/*
 * Builds the command tables for TY_71142 and TY_71143 through CommandFactory and compares command
 * strings by name. setCommandFormat takes 12 format bytes, as hex text or as a byte array. It
 * writes format bytes into the second byte of the key and card commands and returns false when it
 * cannot finish.
 */
package app.command2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The per-model command tables and the command format that rewrites their second bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandTableTest {

    @Test
    public void modelTablesShareTheCommonCommandsAndKeepTheirOwn() {
        CommandTable ty42 = CommandFactory.build(DeviceModel.TY_71142);
        CommandTable ty43 = CommandFactory.build(DeviceModel.TY_71143);
        // Both models answer the shared device queries from their own tables.
        assertEquals("FE01010600", ty42.getCommand("QUERY_DEVICESN"));
        assertEquals("FE01010900", ty43.getCommand("QUERY_DEVICEKSN"));
        assertEquals("F0F000000E", ty42.getCommand("SWIPE_CARD"));
        assertEquals("F0E1000000", ty43.getCommand("SWIPE_CARD"));
        // A command a model lacks gives null rather than a value from another table.
        assertEquals(null, ty43.getCommand("UPDATE_MAINKEY"));
    }

    @Test
    public void formatRewritesTheSecondByteOfTheKeyAndCardCommands() {
        CommandTable table = CommandFactory.build(DeviceModel.TY_71142);
        // Format byte 0 (01) goes to SWIPE_CARD, byte 1 (02) to both PIN commands, byte 2 (03) to
        // CALCULATEMAC and byte 3 (04) to UPDATE_MAINKEY.
        assertTrue(table.setCommandFormat("0102030400000000000000AB"));
        // Only the second byte changes: F0F000000E becomes F00100000E.
        assertEquals("F00100000E", table.getCommand("SWIPE_CARD"));
        assertEquals("F002000000", table.getCommand("INPUT_PIN"));
        assertEquals("F00200FF00", table.getCommand("GETPIN_WITHPINBLOCK"));
        assertEquals("F003000000", table.getCommand("CALCULATEMAC"));
        assertEquals("F00400001C", table.getCommand("UPDATE_MAINKEY"));
    }

    @Test
    public void formatIsRefusedForWrongLengthsAndTablesWithoutTheCommands() {
        CommandTable table = CommandFactory.build(DeviceModel.TY_71142);
        // Two bytes instead of twelve is refused.
        assertFalse(table.setCommandFormat("0102"));
        assertFalse(table.setCommandFormat(new byte[11]));
        assertEquals("F0F000000E", table.getCommand("SWIPE_CARD"));
        // TY_71143 has no CALCULATEMAC, so it stops after rewriting the commands it has
        CommandTable ty43 = CommandFactory.build(DeviceModel.TY_71143);
        assertFalse(ty43.setCommandFormat(new byte[]{1, 2, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0}));
        // A false return therefore does not mean the table is unchanged.
        assertEquals("F001000000", ty43.getCommand("SWIPE_CARD"));
    }
}
