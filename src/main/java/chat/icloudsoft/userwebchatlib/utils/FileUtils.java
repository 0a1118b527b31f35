/*
 * Keeps one eagerly built instance that holds the context from ContextHelper for resolving the log
 * folder through BaseFileUtil, and offers static helpers that read a file's extension or check
 * that a path exists.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /**
     * Built when the class is initialised, so the context is read once at that moment and never
     * refreshed afterwards.
     */
    private static FileUtils instanse = new FileUtils();

    private Context context;
    private static final String LOG_FOLDER = "log";

    private FileUtils()
    {
        this.context = ContextHelper.getContext();
    }

    public static FileUtils instance()
    {
        return instanse;
    }

    public String getLogPath(){
        return BaseFileUtil.createFolderName(context, LOG_FOLDER);
    }
    /**
     * 获取文件类型
     * @param file 需要获取类型的文件
     * @return 文件类型
     */
    public static String getExtensionType(File file){

        String fileName = "";
        String name = file.getName();
        int idx = name.lastIndexOf(".");
        // A dot at index 0, as in ".nomedia", gives an empty result; "a.tar.gz" gives "gz".
        if (idx > 0){
            fileName = name.substring(idx+1);
        }

        return fileName;
    }

    /**
     * 获取文件类型
     * @param path 需要获取类型的文件
     * @return 文件类型
     */
    public static String getFilePathType(String path){

        String fileName = "";
        int idx = path.lastIndexOf(".");
        if (idx > 0){
            // Unlike getExtensionType the dot is kept: "/x/a.png" gives ".png".
            fileName = path.substring(idx);
        }

        return fileName;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isExists(String path){
        File file = new File(path);
        return file.exists();
    }
}
