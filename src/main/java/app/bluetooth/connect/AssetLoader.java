/*
 * Opens a file from the app's assets. An IOException is logged and null is returned instead, so
 * callers must handle a null stream.
 */
package app.bluetooth.connect;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {

    public static InputStream openAsset(AssetManager assetManager, String path) {
        InputStream in = null;
        try {
            in = assetManager.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }

}
