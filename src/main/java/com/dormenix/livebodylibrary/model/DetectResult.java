/*
 * Holds one detection result. The no-argument constructor means no face was found and leaves
 * position, size and frontal at zero; the five-argument constructor always marks a face as found.
 */
package com.dormenix.livebodylibrary.model;

/**
 * 人脸检测结果：最大人脸在预览帧中的位置，frontal 大于 0 表示正脸
 */
public class DetectResult {
    private boolean hasFace;
    private int x;
    private int y;
    private int width;
    private int height;
    private int frontal;

    public DetectResult() {
    }

    public DetectResult(int x, int y, int width, int height, int frontal) {
        this.hasFace = true;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.frontal = frontal;
    }

    public boolean hasFace() {
        return hasFace;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrontal() {
        return frontal;
    }
}
