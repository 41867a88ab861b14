/*
 * Implementers get two no-argument notifications that bracket one scroll.
 */
package listener;

/** 滚轮（WheelView）开始 / 停止滚动的监听 */
public interface EntityClickListener {
    void onScrollStart();

    void onScrollEnd();
}
