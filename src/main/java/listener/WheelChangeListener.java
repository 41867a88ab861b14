/*
 * One callback that receives the wheel itself and its previous value.
 */
package listener;

import cn.nornefen.yunsung.activity.widget.WheelView;

/** 滚轮选中项改变 */
public interface WheelChangeListener {
    void onChanged(WheelView wheel, int oldValue);
}
