/*
 * Stand-in for the Luban image compressor (top.zibin.luban), which no registry here serves:
 * the filter interface that decides which paths are compressed.
 */
package top.zibin.luban;

/**
 * 决定某个路径的图片是否压缩；返回 false 时原图直接交给 onSuccess
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
