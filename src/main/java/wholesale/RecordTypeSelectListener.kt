/*
 * Copies the type spinner's chosen position into the record screen's recordType field; no query
 * runs from here.
 */
package wholesale

import android.view.View
import android.widget.AdapterView
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord

/** 批发记录筛选：单据类型下拉框（recordType 数组的下标，作为 pmt 发送）。 */
class RecordTypeSelectListener(private val activity: ActivityWholeRecord) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.recordType = position
    }

    /**
     * With nothing selected, the previous type stays.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
