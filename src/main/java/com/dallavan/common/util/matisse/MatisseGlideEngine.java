package com.dallavan.common.util.matisse;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * 选图时的图片加载引擎（交给Matisse.imageEngine）
 */
public class MatisseGlideEngine implements ImageEngine {
}
