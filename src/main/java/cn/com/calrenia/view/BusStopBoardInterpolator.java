/*
 * An identity interpolator: getInterpolation returns its input unchanged, so progress tracks
 * elapsed time exactly; for example, a quarter of the duration gives a quarter of the change.
 */
package cn.com.calrenia.view;

import android.view.animation.Interpolator;

/**
 * 线性动画插值器
 * 职责：返回线性插值（input直接作为output），使动画匀速进行
 */
class BusStopBoardInterpolator implements Interpolator {

    final BusStopBoardActivity activity;

    BusStopBoardInterpolator(BusStopBoardActivity activity) {
        this.activity = activity;
    }

    /**
     * 返回插值结果
     * 线性插值：返回input值，使动画匀速播放
     * @param input 时间进度（0.0~1.0）
     * @return 插值后的进度值（这里等于input）
     */
    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
