// Stand-in for Luban's OnRenameListener (top.zibin:Luban, not served by any registry).
// Gives the file name of the compressed copy from the source path.
package top.zibin.luban;

public interface OnRenameListener {
    String rename(String filePath);
}
