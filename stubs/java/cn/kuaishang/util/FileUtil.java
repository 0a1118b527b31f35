// Stand-in for the Kuaishang customer-service SDK's FileUtil (cn.kuaishang, a vendor SDK no registry
// serves): gives the File at a path, creating it (and its folders) when it does not exist yet. An
// existing file is left as it is.
package cn.kuaishang.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    private FileUtil() {
    }

    public static File createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
