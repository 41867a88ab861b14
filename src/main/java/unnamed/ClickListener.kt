/*
 * Runs one of many screen actions when a view is clicked, chosen by the integer type code given at
 * construction. Each branch casts target to the class it expects, so the caller must pair every
 * code with a matching target or the cast throws. Most branches close a dialog or screen, restart
 * a list load, or open a picker that returns a result. A few branches build form requests with
 * RequestParams and post them through xUtils to a callback that receives the activity. These
 * branches read session data from AppState.currentUser and force-unwrap it.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.callback.MessageFragment
import app.listeners2.ChangePwdCallback
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.ActivityBase
import cn.nornefen.yunsung.activity.ActivityTools
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter4
import cn.nornefen.yunsung.activity.base.ActivityBrandEdit
import cn.nornefen.yunsung.activity.base.ActivityColorEdit
import cn.nornefen.yunsung.activity.base.ActivityFBREdit
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectSize
import cn.nornefen.yunsung.activity.base.ActivitySelectSizeGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectSort
import cn.nornefen.yunsung.activity.base.ActivitySelectSortAll
import cn.nornefen.yunsung.activity.base.ActivitySelectStoreMore
import cn.nornefen.yunsung.activity.base.ActivitySizeEdit
import cn.nornefen.yunsung.activity.base.ActivitySizeGroupEdit
import cn.nornefen.yunsung.activity.base.ActivitySupplierManager
import cn.nornefen.yunsung.activity.base.ActivityVipGroup
import cn.nornefen.yunsung.activity.base.ColorEditCallback
import cn.nornefen.yunsung.activity.base.ColorEditCallback2
import cn.nornefen.yunsung.activity.base.SizeEditCallback
import cn.nornefen.yunsung.activity.base.ActivityTools as BaseActivityTools
import cn.nornefen.yunsung.activity.jalvolix.FragmentBestSale
import cn.nornefen.yunsung.activity.interactionFind.ActivityInteractionFind
import cn.nornefen.yunsung.activity.interactionFind.ActivityPublishGood
import cn.nornefen.yunsung.activity.login.ActivityLoginBottom
import cn.nornefen.yunsung.activity.message.ActivityAdDetails
import cn.nornefen.yunsung.activity.my.ActivityChangePWD
import cn.nornefen.yunsung.activity.my.ActivityMyNickName
import cn.nornefen.yunsung.activity.my.ActivityPrivacy
import cn.nornefen.yunsung.activity.my.ActivityUpdate
import cn.nornefen.yunsung.activity.my.AtyPrintSetting
import cn.nornefen.yunsung.views.DinTextView
import goods.stock.GoodsStockAdapter
import org.xutils.x
import org.xutils.common.util.MD5
import org.xutils.http.RequestParams

/**
 * One instance serves one view: type picks the branch in onClick and target is the screen,
 * fragment or adapter that branch acts on; neither can change after construction.
 */
class ClickListener(val type: Int, val target: Any) : View.OnClickListener {

	override fun onClick(v: View) {
		// Codes 0 through 28 each have their own branch, and every other value falls through to
		// else.
		when (type) {
			0 -> {
				(target as ActivityBase2).dialog!!.dismiss()
			}
			1 -> {
				(target as ActivityBase).msgDialog!!.dismiss()
			}
			2 -> {
				val activity = target as ActivityTools
				var sort = ""
				// A null selection skips the join entirely and saves an empty sort string.
				if (activity.adapter!!.selectedIds != null) {
					// join the selected entries with commas
					val stringBuffer = StringBuffer()
					for (s in activity.adapter!!.selectedIds) {
						stringBuffer.append("$s,")
					}
					if (stringBuffer.toString() != "") {
						// Drops the trailing comma, so ids 3 and 7 build "3,7," and save "3,7"; an
						// empty selection leaves the buffer empty and sort unchanged.
						sort = stringBuffer.toString().substring(0, stringBuffer.toString().length - 1)
					}
				}
				// The order is stored per account and saved before the screen closes.
				AppPrefs.saveMainSort(activity.context, AppState.currentUser!!.account!!, sort)
				activity.onBackPressed()
			}
			3 -> {
				val fragment = target as MessageFragment
				fragment.startActivity(Intent(fragment.context, ActivityTools::class.java))
			}
			4 -> {
				(target as InStoreAdapter).listener?.onStoreSelect()
			}
			5 -> {
				(target as InStoreAdapter4).listener?.onRefresh()
			}
			6 -> {
				val activity = target as ActivityBrandEdit
				val intent = Intent(activity.context, ActivitySelectGroup::class.java)
				intent.putExtra("data", activity.selectedGroup)
				// The chosen group comes back through onActivityResult under request code 222, and
				// the current selection travels to the picker in the "data" extra.
				activity.startActivityForResult(intent, 222)
				// Called right after starting the activity so this transition uses the given enter
				// and exit animations.
				activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
			}
			7 -> {
				val activity = target as ActivityColorEdit
				// Mode 0 saves a color entry; any other mode reuses the same text field to rename
				// the user through the user-edit URL.
				if (activity.editMode == 0) {
					activity.showLoading()
					// The field is disabled while the request is in flight, so the text that was
					// sent stays fixed.
					activity.findViewById<EditText>(id.color_edit_et).isEnabled = false
					// A null color means a new entry and selects the add URL; an existing color
					// selects the edit URL and also sends its id, old name and account.
					val params = RequestParams(if (activity.color == null) AppState.colorAddUrl else AppState.colorEditUrl)
					ParamsHelper.addTokenParameter(AppState.currentUser, params, "tkn")
					params.addBodyParameter("com", AppState.currentUser!!.company.toString())
					ParamsHelper.addTextParameter(activity.findViewById<EditText>(id.color_edit_et), params, "key")
					if (null != activity.color) {
						params.addBodyParameter("id", activity.color!!.id.toString())
						params.addBodyParameter("old", activity.color!!.colorname)
						ParamsHelper.addAccountParameter(AppState.currentUser, params, "act")
					}
					x.http().post(params, ColorEditCallback2(activity))
				} else {
					activity.showLoadingDialog()
					val params = RequestParams(AppState.userEditUrl)
					params.addBodyParameter("uid", AppState.currentUser!!.id.toString())
					ParamsHelper.addTextAndGetHttp(activity.findViewById<EditText>(id.color_edit_et), params, "name")
						.post(params, ColorEditCallback(activity))
				}
			}
			8 -> {
				val activity = target as ActivityFBREdit
				val intent = Intent(activity.context, ActivitySelectGroup::class.java)
				intent.putExtra("data", activity.selectedGroup)
				// Same group-picker flow as code 6, with the same request code and animation.
				activity.startActivityForResult(intent, 222)
				activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
			}
			9 -> {
				val activity = target as ActivitySelectSize
				val intent = Intent()
				intent.putExtra("data", activity.adapter!!.selected)
				// The result is set before onBackPressed finishes the screen; set after finishing,
				// it would not reach the caller.
				activity.setResult(2, intent)
				activity.onBackPressed()
			}
			10 -> {
				val activity = target as ActivitySelectSizeGroup
				activity.onBackPressed()
			}
			11 -> {
				val activity = target as ActivitySelectSort
				activity.onBackPressed()
			}
			12 -> {
				val activity = target as ActivitySelectSortAll
				// The counter is reset to 0 first, so loadGroups starts from a fresh count.
				activity.counter = 0
				activity.loadGroups(false)
			}
			13 -> {
				val activity = target as ActivitySelectStoreMore
				activity.loadStores()
			}
			14 -> {
				val activity = target as ActivitySizeEdit
				activity.showLoading()
				activity.findViewById<EditText>(id.color_edit_et).isEnabled = false
				// As with colors, a null editingSize means adding and selects the add URL, while
				// an existing size sends its account, old name and id to the edit URL.
				val params = RequestParams(if (activity.editingSize == null) AppState.sizeAddUrl else AppState.sizeEditUrl)
				ParamsHelper.addTokenParameter(AppState.currentUser, params, "tkn")
				params.addBodyParameter("com", AppState.currentUser!!.company.toString())
				ParamsHelper.addTextParameter(activity.findViewById<EditText>(id.color_edit_et), params, "key")
				if (activity.editingSize != null) {
					ParamsHelper.addAccountParameter(AppState.currentUser, params, "act")
					params.addBodyParameter("old", activity.editingSize!!.sizename)
					params.addBodyParameter("id", activity.editingSize!!.id.toString())
				}
				x.http().post(params, SizeEditCallback(activity))
			}
			15 -> {
				val activity = target as ActivitySizeGroupEdit
				val intent = Intent(activity.context, ActivitySelectSize::class.java)
				intent.putExtra("data", activity.selectedSizes)
				// The picked sizes return through onActivityResult under request code 532,
				// starting from the sizes already selected.
				activity.startActivityForResult(intent, 532)
				activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
			}
			16 -> {
				val activity = target as ActivitySupplierManager
				activity.fetchSuppliers(false)
			}
			17 -> {
				// toggle between editing and showing the home page tool list
				val tools = target as BaseActivityTools
				// sortChanged doubles as the edit-mode flag, true meaning editing; tapping while
				// editing restores the label, back button and title, then saves the order.
				if (tools.sortChanged) {
					tools.sortChanged = false
					tools.findViewById<TextView>(id.tools_edit).text = "编辑"
					tools.findViewById<View>(id.tools_back).visibility = View.VISIBLE
					tools.findViewById<DinTextView>(id.tools_title).text = "工具箱"
					tools.saveSortOrder()
				} else {
					tools.sortChanged = true
					tools.findViewById<TextView>(id.tools_edit).text = "保存"
					// Back is made INVISIBLE rather than GONE, so it keeps its space in the layout
					// while hidden.
					tools.findViewById<View>(id.tools_back).visibility = View.INVISIBLE
					tools.findViewById<DinTextView>(id.tools_title).text = "请选择你要在主页显示的选项"
				}
				// Runs after the flag flips in either branch, so the adapter always follows the
				// new value.
				tools.adapter!!.setEditMode(tools.sortChanged)
			}
			18 -> {
				val activity = target as ActivityVipGroup
				activity.loadGroupMembers()
			}
			19 -> {
				val fragment = target as FragmentBestSale
				// The page is reset to 0 before loading, so this load starts from the first page.
				fragment.page = 0
				fragment.loadData(isRefresh = false, isLoadMore = false)
			}
			20 -> {
				val holder = target as GoodsStockAdapter
				// The adapter's callback is not null-checked, unlike the listeners in codes 4 and
				// 5.
				holder.callback.onRefresh()
			}
			21 -> {
				val activity = target as ActivityInteractionFind
				activity.findViewById<ViewPager>(id.interactionFind_vp).currentItem = 0
			}
			22 -> {
				val activity = target as ActivityPublishGood
				// popupWindow is force-unwrapped, so it must exist when this is tapped.
				activity.popupWindow!!.dismiss()
				activity.pendingAction = 11
				// The video-recorder screen this opened is not in the app.
				activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
			}
			23 -> {
				val activity = target as ActivityLoginBottom
				activity.onBackPressed()
			}
			24 -> {
				val activity = target as ActivityAdDetails
				activity.onBackPressed()
			}
			25 -> {
				val activity = target as ActivityChangePWD
				// the stored password has to match before a change is requested
				val oldPwd = activity.contextSafe.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
					.getString("pwd" + ParamsHelper.getAccountName(AppState.currentUser), "")!!
				// The typed old password must equal the one stored locally under "pwd" plus the
				// account name before anything is sent.
				if (oldPwd == activity.findViewById<EditText>(id.pwd_old).text.toString()) {
					// The new password and its repeat are compared as plain text before any
					// request is built.
					if (activity.findViewById<EditText>(id.pwd_new).text.toString() == activity.findViewById<EditText>(id.pwd_repeat).text.toString()) {
						activity.showLoadingDialog()
						val params = RequestParams(AppState.ucenterUpwdUrl)
						params.addBodyParameter("com", AppState.currentUser!!.company.toString())
						// Both the new password and the stored old one are sent as lowercase MD5
						// hex digests.
						params.addBodyParameter("key", MD5.md5(activity.findViewById<EditText>(id.pwd_new).text.toString()).lowercase())
						params.addBodyParameter("id", AppState.currentUser!!.id.toString())
						params.addBodyParameter("pwd", MD5.md5(oldPwd).lowercase())
						x.http().post(params, ChangePwdCallback(activity))
					} else {
						// When either check fails, a toast is shown and no request is sent.
						ToastUtils.showResultToast(activity.contextSafe, 10, 0, "两次密码不一致")
					}
				} else {
					ToastUtils.showResultToast(activity.contextSafe, 10, 0, "密码错误")
				}
			}
			26 -> {
				val activity = target as ActivityMyNickName
				// Shows the success toast and closes the screen; this branch sends no request
				// itself.
				ToastUtils.showResultToast(activity.contextSafe, 10, 1, activity.contextSafe.getString(R.string.changeSuccess))
				activity.onBackPressed()
			}
			27 -> {
				val activity = target as ActivityPrivacy
				activity.onBackPressed()
			}
			28 -> {
				val activity = target as ActivityUpdate
				activity.onBackPressed()
			}
			else -> {
				// Any type outside 0 through 28 ends here, so such a listener needs an
				// AtyPrintSetting target.
				val activity = target as AtyPrintSetting
				activity.onBackPressed()
			}
		}
	}
}
