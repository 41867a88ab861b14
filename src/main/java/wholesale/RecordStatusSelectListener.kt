/*
 * Copies the status spinner's chosen position into the record screen's status field; no query runs
 * from here.
 */
package wholesale

import android.view.View
import android.widget.AdapterView
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord

/** 批发记录筛选：单据状态下拉框（stsType 数组的下标，作为 sts 发送）。 */
class RecordStatusSelectListener(private val activity: ActivityWholeRecord) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.status = position
    }

    /**
     * With nothing selected, the previous status stays.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
