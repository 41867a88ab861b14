/*
 * Supplies a Runnable with an empty run, for callers that must be given one.
 */
package app.util;

/** 输入框弹窗（AtyDialogEt）键盘弹出 / 收起时在界面线程运行：两种情况都不做处理 */
public final class EntityClickListener implements Runnable {

    @Override
    public void run() {
    }
}
