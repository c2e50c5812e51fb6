/*
 * Drives a fling on a WheelView, run repeatedly as a TimerTask. The first tick caps the start
 * speed, and each later tick moves the view's totalScrollY by a step taken from the current speed
 * and lowers that speed by 20 toward zero. When the wheel does not loop, the ends are clamped.
 * Once the speed is 20 or less, the task calls cancelFuture and posts 2000 to the view's handler;
 * until then each tick posts 1000.
 */
package com.dallavan.baselib.view.picker.lib;

import java.util.TimerTask;

/**
 * Description:模拟惯性滚动
 */
final class InertiaTimerTask extends TimerTask {
    final WheelView loopView;
    final float velocityY;//接收到的初速度
    /**
     * Integer.MAX_VALUE marks "not yet seeded", so only the first run copies velocityY in.
     */
    float currentVelocity = Integer.MAX_VALUE;//当前滑动速度，初始为未赋值标记
    InertiaTimerTask(WheelView loopview, float velocityY) {
        super();
        this.loopView = loopview;
        this.velocityY = velocityY;
    }

    @Override
    public final void run() {
        // Caps the fling at ±2000, e.g. velocityY -3500 becomes -2000, while 1500 is kept as is.
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;
            }
        }


        /**
         * Description 当滑动的速度在0到20之间时，停止惯性滚动
         */
        if (Math.abs(currentVelocity) >= 0F && Math.abs(currentVelocity) <= 20F) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // The step is truncated to an int: 2000 gives 20 px and 150 gives 1 px; positive speed
        // lowers totalScrollY.
        int dy = (int) (currentVelocity * 10 / 1000);
        loopView.totalScrollY -= dy;
        //在非循环模式下，达到顶部或底部位置设置currentVelocity，减速停止
        if (!loopView.isLoop) {

            float itemHeight = loopView.itemHeight;
            float top = -loopView.initPosition * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;

            if (loopView.totalScrollY - itemHeight * 0.3 < top)
                top = loopView.totalScrollY + dy;
            else if (loopView.totalScrollY + itemHeight * 0.3 > bottom)
                bottom = loopView.totalScrollY + dy;

            //边缘判顶和判底处理，设置弹回滑动速度为40
            if (loopView.totalScrollY <= top) {
                currentVelocity = 40F;
                loopView.totalScrollY = (int) top;
            } else if (loopView.totalScrollY >= bottom) {
                loopView.totalScrollY = (int) bottom;
                currentVelocity = -40F;
            }
        }
        // Speed falls by 20 per tick, so a capped 2000 makes 99 moving ticks before the stop check
        // fires.
        if (currentVelocity < 0.0F) {
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}
