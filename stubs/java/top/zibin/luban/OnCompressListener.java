/*
 * Stand-in for the Luban image compressor (top.zibin.luban), which no registry here serves:
 * the listener that receives the result on the main thread.
 */
package top.zibin.luban;

import java.io.File;

/**
 * 压缩回调，都在主线程
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
