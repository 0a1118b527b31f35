/*
 * Pairs a local file path with its size, held as a long.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

/**
 * 可选的本地文件：路径与大小
 */
public class FileBean {
    public String path;
    public long size;
}
