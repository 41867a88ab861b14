/*
 * Fills the year spinner on ActivityWholePictureSelect from the server's year list. Each
 * successful reply rebuilds years with "全部" first, then one entry per data item. For data
 * [{cyear:2023},{}], the list becomes ["全部","2023","1"], because an item without an int cyear
 * falls back to its loop index. Network errors and cancellation are ignored.
 */
package app.wholesale

import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect
import org.json.JSONObject
import org.xutils.common.Callback

class SpinnerDataCallback(val activity: ActivityWholePictureSelect) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException?) {}
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {}
    override fun onFinished() {}

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            val data = result.getJSONArray("data")
            activity.years = ArrayList<String>()
            activity.years!!.add("全部")
            if (data.length() > 0) {
                for (i in 0 until data.length()) {
                    val item = data.getJSONObject(i)
                    try {
                        // getInt throws when cyear is absent or not numeric, and the catch below
                        // supplies the index instead.
                        activity.years!!.add(String.format("%d", item.getInt("cyear")))
                    } catch (s: Exception) {
                        activity.years!!.add(String.format("%d", i))
                    }
                }
            }
            // Spinner drop-down width and offsets are given in pixels, so they do not scale with
            // screen density.
            activity.findViewById<AppCompatSpinner>(id.ps_h_yr).dropDownWidth = 400
            activity.findViewById<AppCompatSpinner>(id.ps_h_yr).dropDownHorizontalOffset = 100
            activity.findViewById<AppCompatSpinner>(id.ps_h_yr).dropDownVerticalOffset = 100
            activity.findViewById<AppCompatSpinner>(id.ps_h_yr).adapter = ArrayAdapter<String>(activity.context, android.R.layout.simple_spinner_dropdown_item, activity.years!!)
            activity.findViewById<AppCompatSpinner>(id.ps_h_yr).onItemSelectedListener = PictureSelectYearListener(activity)
        } else if (!result.getBoolean("success")) {
            // A false success flag passes the server's msg to handleLoginError.
            activity.handleLoginError(result.getString("msg"))
        }
    }
}
