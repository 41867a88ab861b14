/*
 * Lets a row ask its page to start a drag; the default does nothing.
 */
package app.drag;

import androidx.recyclerview.widget.RecyclerView;

/** 列表项按住拖动手柄时，交给持有 ItemTouchHelper 的页面开始拖动；不需要拖动的监听不用覆写 */
public interface DragCallbackListener {
    default void startDrag(RecyclerView.ViewHolder holder) {
    }
}
