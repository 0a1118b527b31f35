/*
 * Maps command names to command strings and accepts a format that rewrites them.
 */
package app.command2;

public interface CommandTable {
    String getCommand(String commandName);

    void setCommand(String commandName, String command);

    boolean setCommandFormat(Object commandFormat);
}
