/*
 * Saves a list of liveness frames to disk and reads them back, with one Java-serialized file per
 * frame in a directory under the liveness manager's path. writeResultToFile first empties that
 * directory with deleteDir, then writes the frames as liveData_00.txt, liveData_01.txt and so on.
 * getResultArrayList rebuilds the list by reading those same index-based names in order. The
 * directory path is shared by all three methods.
 */
package com.albeza.albeza_shop.utils.lfutils.utils;

import com.welvarex.sdk.bean.LivenessFrame;
import com.welvarex.ui.LFLivenessManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 活体结果帮助类
 */
public class LiveResultUtils {

    /**
     * Computed once when the class loads, so a later change to the manager's liveness path is not
     * picked up here.
     */
    private static final String RESULT_PATH = LFLivenessManager.getInstance().getLivenessPath() + File.separator + "action_liveness_select";

    /**
     * 将活体结果信息保存为文本文件
     */
    public static void writeResultToFile(ArrayList<LivenessFrame> resultList) {
        // Clearing first keeps old frames from leaking into a new result: if a run wrote 5 frames
        // and the next writes 3, liveData_03 and liveData_04 would otherwise remain and be read
        // back as part of the new list.
        deleteDir(RESULT_PATH);
        File file = new File(RESULT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        for (int i = 0; i < resultList.size(); i++) {
            ObjectOutputStream oos = null;
            try {
                // The index is zero-padded to two digits, so frame 3 becomes liveData_03.txt and
                // frame 12 becomes liveData_12.txt, which are the names the reader rebuilds. If
                // writing one frame fails, the error is logged and the loop moves on.
                oos = new ObjectOutputStream(new FileOutputStream(new File(RESULT_PATH + File.separator + "liveData_" + String.format("%02d", i) + ".txt")));
                oos.writeObject(resultList.get(i));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将保存在文件中的活体检测结果信息读取出来
     */
    public static ArrayList<LivenessFrame> getResultArrayList() {
        File fileResult = new File(RESULT_PATH);
        if (!fileResult.exists()) {
            // Null means the directory was never created; an existing but empty directory gives an
            // empty list instead.
            return null;
        }
        ArrayList<LivenessFrame> resultList = new ArrayList<>();
        if (fileResult.isDirectory()) {
            File[] files = fileResult.listFiles();
            // 文件名进行升序
            Collections.sort(Arrays.asList(files), new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            // The number of directory entries sets how many indexes are tried. File names are
            // rebuilt from the index rather than taken from the array, so an entry that fails to
            // open or deserialize is logged and left out of the list.
            for (int i = 0; i < files.length; i++) {
                LivenessFrame result = null;
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(new FileInputStream(new File(RESULT_PATH + File.separator + "liveData_" + String.format("%02d", i) + ".txt")));
                    result = (LivenessFrame) ois.readObject();
                    resultList.add(result);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ois != null) {
                            ois.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * 清空文件夹里面的文件数据
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        if (!dir.exists())
            return;
        // Only the directory's direct entries are deleted and the directory itself stays; a null
        // listing is skipped.
        String[] contents = dir.list();
        if (contents != null) {
            for (String content : contents) {
                new File(path, content).delete();
            }
        }
    }
}
