/*
 * Stores command strings in a HashMap keyed by name and can rewrite five of them from a
 * twelve-byte format value. setCommandFormat only adds logging around applyCommandFormat. That
 * method validates the input, splices format bytes into five stored commands in turn, and passes
 * the last eight bytes to KsnState. Every problem yields false rather than an exception. Each
 * command is stored as soon as it is rewritten, so a false return partway through leaves the
 * earlier commands already changed.
 */
package app.command2;

import app.device.KsnState;
import device.tlv.HexConverter;
import app.audio.util.Logger2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DefaultCommandTable implements CommandTable {
    /**
     * Keyed by command name. setCommand overwrites an existing entry, and getCommand returns null
     * for an absent name.
     */
    public final Map<String, String> commands;
    /**
     * Log tag, set to the simple class name.
     */
    public String tag;

    public DefaultCommandTable() {
        this.commands = new HashMap<>();
        this.tag = DefaultCommandTable.class.getSimpleName();
    }

    @Override
    public String getCommand(String commandName) {
        return this.commands.get(commandName);
    }

    @Override
    public void setCommand(String commandName, String command) {
        this.commands.put(commandName, command);
    }

    /**
     * Public entry point that returns the result of applyCommandFormat unchanged, with debug and
     * result logging around it.
     */
    @Override
    public boolean setCommandFormat(Object byteCommandFormat) {
        Logger2.debug(this.tag, "setCommandFormat invoked");
        boolean result = this.applyCommandFormat(byteCommandFormat);
        Logger2.info(this.tag, "result:" + result);
        Logger2.debug(this.tag, "setCommandFormat invoked over");
        return result;
    }

    /**
     * Accepts either a 24-character hex string or a 12-byte array. Null, any other type or a wrong
     * length returns false before any command is touched.
     */
    public final boolean applyCommandFormat(Object byteCommandFormat) {
        try {
            if (byteCommandFormat == null) {
                Logger2.error(this.tag, "command format is null");
                return false;
            } else {
                String commandFormat;
                byte[] commandBytes;
                if (byteCommandFormat instanceof String) {
                    // 24 hex characters carry the same twelve bytes as the array form, two
                    // characters per byte.
                    if (((String)byteCommandFormat).trim().length() != 24) {
                        Logger2.error(this.tag, "length of the input string is not 24");
                        return false;
                    }

                    commandFormat = (String)byteCommandFormat;
                } else {
                    if (!(byteCommandFormat instanceof byte[])) {
                        Logger2.error(this.tag, "input command type is not string or bytes");
                        return false;
                    }

                    commandBytes = (byte[])byteCommandFormat;
                    if (commandBytes.length != 12) {
                        Logger2.error(this.tag, "length of the input bytes is not 12");
                        return false;
                    }

                    // The byte form is turned into hex text so that the slicing below serves both
                    // input forms.
                    commandFormat = HexConverter.toHex(commandBytes);
                }

                // Upper-cased so the spliced characters match the upper-case strings
                // CommandFactory stores.
                commandFormat = commandFormat.toUpperCase(Locale.getDefault());
                // All five commands are read before any of them is rewritten.
                String swipeCommand = this.getCommand("SWIPE_CARD");
                String pinCommand = this.getCommand("INPUT_PIN");
                String pinWithBlockCommand = this.getCommand("GETPIN_WITHPINBLOCK");
                String macCommand = this.getCommand("CALCULATEMAC");
                String mainKeyCommand = this.getCommand("UPDATE_MAINKEY");
                if (swipeCommand == null) {
                    Logger2.info(this.tag, "swipe command not exists,can not set command format");
                    return false;
                } else if (swipeCommand.trim().length() < 10) {
                    Logger2.info(this.tag, "current swipe command wrong,can not set command format");
                    return false;
                } else {
                    // Replaces characters 2-3, the second byte, with format characters 0-1. For
                    // example, F0F000000E with a format starting 12 becomes F0 + 12 + 00000E =
                    // F01200000E. It is stored at once, before INPUT_PIN is checked.
                    this.setCommand("SWIPE_CARD", swipeCommand.substring(0, 2) + commandFormat.substring(0, 2) + swipeCommand.substring(4));
                    if (pinCommand == null) {
                        Logger2.info(this.tag, "input pin command not exists,can not set commond format");
                        return false;
                    } else if (pinCommand.trim().length() < 10) {
                        Logger2.info(this.tag, "current input pin command wrong,can not set command format");
                        return false;
                    } else {
                        // INPUT_PIN and GETPIN_WITHPINBLOCK both take format characters 2-3.
                        this.setCommand("INPUT_PIN", pinCommand.substring(0, 2) + commandFormat.substring(2, 4) + pinCommand.substring(4));
                        if (pinWithBlockCommand == null) {
                            Logger2.info(this.tag, "input pin command not exists,can not set commond format");
                            return false;
                        } else if (pinWithBlockCommand.trim().length() < 10) {
                            Logger2.info(this.tag, "current input pin command wrong,can not set command format");
                            return false;
                        } else {
                            this.setCommand("GETPIN_WITHPINBLOCK", pinWithBlockCommand.substring(0, 2) + commandFormat.substring(2, 4) + pinWithBlockCommand.substring(4));
                            if (macCommand == null) {
                                Logger2.info(this.tag, "current calculate mac command not exists,can not set command format");
                                return false;
                            } else if (macCommand.trim().length() < 10) {
                                Logger2.info(this.tag, "current calculate mac command wrong,can not set command format");
                                return false;
                            } else {
                                // CALCULATEMAC takes format characters 4-5.
                                this.setCommand("CALCULATEMAC", macCommand.substring(0, 2) + commandFormat.substring(4, 6) + macCommand.substring(4));
                                if (mainKeyCommand == null) {
                                    Logger2.info(this.tag, "current update main key command not exists,can not set command format");
                                    return false;
                                } else if (mainKeyCommand.trim().length() < 10) {
                                    Logger2.info(this.tag, "current update main key command wrong,can not set command format");
                                    return false;
                                } else {
                                    // UPDATE_MAINKEY takes format characters 6-7; characters 8-23
                                    // then supply eight more bytes.
                                    this.setCommand("UPDATE_MAINKEY", mainKeyCommand.substring(0, 2) + commandFormat.substring(6, 8) + mainKeyCommand.substring(4));
                                    // Each pair is parsed as base 16 and narrowed to a byte, so FF
                                    // gives 255 and then -1. A non-hex pair throws, which the
                                    // catch turns into false after all five commands were already
                                    // rewritten.
                                    KsnState.setKsnByte1((byte)Integer.valueOf(commandFormat.substring(8, 10), 16).intValue());
                                    KsnState.setKsnByte2((byte)Integer.valueOf(commandFormat.substring(10, 12), 16).intValue());
                                    KsnState.setKsnByte3((byte)Integer.valueOf(commandFormat.substring(12, 14), 16).intValue());
                                    KsnState.setKsnByte4((byte)Integer.valueOf(commandFormat.substring(14, 16), 16).intValue());
                                    KsnState.setKsnByte5((byte)Integer.valueOf(commandFormat.substring(16, 18), 16).intValue());
                                    KsnState.setKsnByte6((byte)Integer.valueOf(commandFormat.substring(18, 20), 16).intValue());
                                    KsnState.setKsnByte7((byte)Integer.valueOf(commandFormat.substring(20, 22), 16).intValue());
                                    KsnState.setKsnByte8((byte)Integer.valueOf(commandFormat.substring(22, 24), 16).intValue());
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any runtime failure, such as an unparsable hex pair, is printed and reported as
            // false.
            e.printStackTrace();
            return false;
        }
    }
}
