// Stand-in for the Matisse image chooser (com.zhihu.matisse), which no registry serves here: where a camera
// shot would be stored (the FileProvider authority).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
