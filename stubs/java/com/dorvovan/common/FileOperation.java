/*
 * Stand-in for the file reading helpers of the XGD (dorvovan) mPOS SDK jar: packets are
 * numbered from 1.
 */
package com.dorvovan.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileOperation {

    public static int getFileSizes(File file) throws Exception {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return (int) file.length();
    }

    /** length bytes of packet packetNo, packets being packetSize bytes long. */
    public static byte[] readFileByRandomAccess(FileBean fileBean, int packetNo, int length, int packetSize) {
        byte[] buf = new byte[length];
        try (RandomAccessFile raf = new RandomAccessFile(fileBean.getFilePath(), "r")) {
            raf.seek((long) (packetNo - 1) * packetSize);
            raf.readFully(buf);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf;
    }

    /** Packet packetNo, packets being length bytes long. */
    public static byte[] readFileByRandomAccess(FileBean fileBean, int packetNo, int length) {
        return readFileByRandomAccess(fileBean, packetNo, length, length);
    }

    public static byte[] readFileByByte(FileBean fileBean) {
        return readFileByRandomAccess(fileBean, 1, fileBean.getFileLength());
    }
}
