// Stand-in for Luban's OnCompressListener (top.zibin:Luban, not served by any registry).
// Receives the start, the resulting file, or the error of a compression run (on the main thread).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
