// Stand-in for Hyphenate's EMImageMessageBody (com.hyphenate.chat; the IM service can't run here, plain stand-in): a
// picture and its thumbnail as local files.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final File mImage;
    private final File mThumbnail;

    public EMImageMessageBody(File image, File thumbnail) {
        mImage = image;
        mThumbnail = thumbnail;
    }

    public String getLocalUrl() {
        return mImage.getAbsolutePath();
    }

    public String thumbnailLocalPath() {
        return mThumbnail == null ? null : mThumbnail.getAbsolutePath();
    }
}
