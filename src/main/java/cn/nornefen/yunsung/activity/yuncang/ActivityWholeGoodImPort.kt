/*
 * Screen that lists goods to import into a store. onCreate reads the search key ("data") and the
 * required store ("st") from the intent, and sets up the back and confirm listeners and a vertical
 * list backed by InStoreAdapter2. It then shows a loading dialog and posts a request to
 * instockStocktoaddUrl, whose response WholeGoodImportCallback handles with this activity. The
 * nullable dialog, view and edit-text fields start null and are not set here.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter2
import cn.nornefen.yunsung.entity.StoreEntity

import kotlinx.android.synthetic.main.activity_yun_good_import.*

import app.request.GoodsUtils
import app.listeners.GoodImPortItemListener
import app.listeners.GoodImportClickListener
import app.listeners.ImportClickListener2
import app.listeners.WholeGoodImportCallback
import app.util.AppState

import org.xutils.http.RequestParams
import org.xutils.x

class ActivityWholeGoodImPort : ActivityBase3() {

    /**
     * May be null when the intent has no "data" extra, and is then sent as the "key" parameter as
     * it is.
     */
    var searchKey: String? = null
    lateinit var store: StoreEntity
    lateinit var goodAdapter: InStoreAdapter2
    var progressDialog: Dialog? = null
    var emptyView: View? = null
    var loadingView: View? = null
    var loadingDialog6: Dialog? = null
    var filterEdit: EditText? = null
    var searchEdit: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yun_good_import)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        searchKey = intent.getStringExtra("data")
        // Required; the cast throws if "st" is missing or is not a StoreEntity.
        store = intent.getSerializableExtra("st") as StoreEntity
        yunImport_back.setOnClickListener(ImportClickListener2(this, 0))
        yunImport_sure.setOnClickListener(GoodImportClickListener(this, 0))
        yunImport_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        goodAdapter = InStoreAdapter2(this@ActivityWholeGoodImPort, GoodImPortItemListener(this@ActivityWholeGoodImPort))
        yunImport_rv.adapter = goodAdapter
        // Shown before the request is posted, so the screen is marked busy while the post is in
        // flight.
        showLoadingDialog()
        val params = RequestParams(AppState.instockStocktoaddUrl)
        // Company fields from AppState.currentUser go in with the tag "com" before the store's
        // group id and the search key are added.
        GoodsUtils.addCompanyParam(AppState.currentUser,params,"com")
        params.addBodyParameter("cgid",store.comgroup.toString())
        params.addBodyParameter("key", searchKey)
        // The post is asynchronous: onCreate returns at once and the list is filled only when the
        // callback runs.
        x.http().post(params,WholeGoodImportCallback(this))
    }
}
