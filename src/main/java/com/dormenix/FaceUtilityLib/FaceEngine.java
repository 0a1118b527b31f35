/*
 * Wraps a native face engine handle behind a Java object. The constructor creates the engine
 * through the JNI layer, and the gray-mean and detection calls pass that handle back to native
 * code. release frees it at most once, only if this object owns it, and finalize calls it as a
 * fallback.
 */
package com.dormenix.FaceUtilityLib;

public class FaceEngine {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FaceEngine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public FaceEngine(String det_model, int min_face, int thread_count) {
    this(FaceUtilityLibJNI.new_FaceEngine(det_model, min_face, thread_count), true);
  }

  public int computeGrayMeans(byte[] frame, int width, int height) {
    return FaceUtilityLibJNI.FaceEngine_computegraymeans(swigCPtr, this, frame, width, height);
  }

  public String detectNp(byte[] image, int width, int height, int stride) {
    return FaceUtilityLibJNI.FaceEngine_npdetect(swigCPtr, this, image, width, height, stride);
  }

  /**
   * Clearing the owner flag and zeroing the pointer make repeated calls, including the one from
   * finalize, do nothing.
   */
  public synchronized void release() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FaceUtilityLibJNI.delete_FaceEngine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    release();
  }

}
