// Stand-in for the Matisse image chooser (com.zhihu.matisse), which no registry serves here: the thumbnail loader
// the chooser is given. The system picker draws its own thumbnails, so the stand-in calls none.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
