/*
 * Runs the add-staff form, whose field values and list of role entries live in a StaffRoleAdapter.
 * Each role entry needs a role group and a store, chosen in other screens. onActivityResult writes
 * each returned value into adapter.roles[currentPos], refreshes that row and re-checks the form.
 * refreshSureButton enables the confirm button only when the form passes its checks.
 * onSaveInstanceState and the restore branch of onCreate carry the fields, role entries and
 * currentPos across activity recreation using the same bundle keys.
 */
package cn.nornefen.yunsung.activity.staff

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callback.MessageDispatcher
import app.clickhandler.StaffAddListener
import app.clickhandler.StaffRoleCache
import app.clickhandler.SwitchClickListener
import app.sale.listeners.DispatchClickListener
import app.staff.StaffRoleAdapter
import app.util.IdCardValidator

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.RoleEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.views.DinTextView

class ActivityStaffAdd : ActivityBase3() {
	val handler = Handler(MessageDispatcher(this, 15))

	var adapter: StaffRoleAdapter? = null
	/**
	 * Index into adapter.roles of the entry being edited in another screen. It stays null until
	 * set, and it must be set before a 222, 112 or 434 result arrives.
	 */
	var currentPos : Int? = null

	/**
	 * Enables the button only when all of these hold: identityId is empty or passes
	 * IdCardValidator; account is non-empty; no extra field has both its name and value empty;
	 * adapter.roles is non-empty and every entry has stRole and st; and password is empty or at
	 * least 6 characters. The first failed check disables the button and returns. For example,
	 * extraNames ["", "x"] with extraValues ["", ""] fails on the first pair, while an empty roles
	 * list falls through to the final disable. extraValues must have an entry for each name.
	 */
	fun refreshSureButton() {
		if (TextUtils.isEmpty(adapter!!.identityId)) {
			if (TextUtils.isEmpty(adapter!!.account)) {
				findViewById<TextView>(R.id.staffAdd_sure).isEnabled = false
				return
			}
			if (adapter!!.extraNames.size > 0) {
				var i = 0
				adapter!!.extraNames.forEach {
					if (TextUtils.isEmpty(it)) {
						if (TextUtils.isEmpty(adapter!!.extraValues[i])) {
							findViewById<TextView>(R.id.staffAdd_sure).isEnabled = false
							return
						}
					}
					i++
				}
			}
			if (adapter!!.roles.size > 0) {
				adapter!!.roles.forEach {
					if (it.stRole==null||it.st==null) {
						findViewById<TextView>(R.id.staffAdd_sure).isEnabled = false
						return
					}
				}
				if (!TextUtils.isEmpty(adapter!!.password)) {
					if (adapter!!.password.length < 6) {
						findViewById<TextView>(R.id.staffAdd_sure).isEnabled = false
						return
					}
				}
				findViewById<TextView>(R.id.staffAdd_sure).isEnabled = true
				return
			}
		} else {
			// A non-empty identityId that fails validation skips straight to the final disable.
			if (IdCardValidator.isValid(adapter!!.identityId)) {
				if (TextUtils.isEmpty(adapter!!.account)) {
					findViewById<TextView>(R.id.staffAdd_sure).isEnabled = false
					return
				}
				if (adapter!!.extraNames.size > 0) {
					var i = 0
					adapter!!.extraNames.forEach {
						if (TextUtils.isEmpty(it)) {
							if (TextUtils.isEmpty(adapter!!.extraValues[i])) {
								findViewById<TextView>(R.id.staffAdd_sure).isEnabled = false
								return
							}
						}
						i++
					}
				}
				if (adapter!!.roles.size > 0) {
					adapter!!.roles.forEach {
						if (it.stRole==null||it.st==null) {
							findViewById<TextView>(R.id.staffAdd_sure).isEnabled = false
							return
						}
					}
					if (!TextUtils.isEmpty(adapter!!.password)) {
						if (adapter!!.password.length < 6) {
							findViewById<TextView>(R.id.staffAdd_sure).isEnabled = false
							return
						}
					}
					findViewById<TextView>(R.id.staffAdd_sure).isEnabled = true
					return
				}
			}
		}
		findViewById<TextView>(R.id.staffAdd_sure).isEnabled = false
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			// 角色组
			222 -> {
				val nRole = data?.getSerializableExtra("data")
				// Picking a role group discards any pending permission edits, even when the picker
				// returns nothing.
				StaffRoleCache.removedRoles = arrayListOf()
				StaffRoleCache.addedRoles = arrayListOf()
				if (nRole == null) {
					refreshSureButton()
					return
				}
				val role = nRole as RoleEntity
				val st = adapter!!.roles[currentPos!!]
				st.stRole = role
				// The three permission lists are rebuilt from the chosen role's comma-separated id
				// strings. For example, rule4web "3,7" gives ["3","7"], and an empty string leaves
				// the list empty.
				st.rule4pcList  = arrayListOf()
				st.rule4webList = arrayListOf()
				st.appnewList   = arrayListOf()
				if (!TextUtils.isEmpty(role.rule4web)) {
					val nList = role.rule4web!!.split(",")
					st.rule4webList!!.addAll(nList)
				}
				if (!TextUtils.isEmpty(role.rule4pc)) {
					val nList = role.rule4pc!!.split(",")
					st.rule4pcList!!.addAll(nList)
				}
				if (!TextUtils.isEmpty(role.appnew)) {
					val nList = role.appnew!!.split(",")
					st.appnewList!!.addAll(nList)
				}
			}
			// 权限配置
			112 -> {
				// Only a result code of 1 applies the edits collected in StaffRoleCache.
				if (resultCode != 1) {
					refreshSureButton()
					return
				}
				val st = adapter!!.roles[currentPos!!]
				// roleItem and subRole are rebuilt on each edit.
				st.roleItem = arrayListOf()
				st.subRole = null
				val nSub = StaffRoleCache.removedRoles
				val nAdd = StaffRoleCache.addedRoles
				if (nSub.size > 0) {
					nSub.forEach {
						// Removed items are kept only when child or parent is "0". Added items are
						// kept only when both are "1".
						if (it.child=="0" || it.parent=="0") {
							if (st.subRole == null) {
								st.subRole = arrayListOf()
							}
							st.subRole!!.add(it)
							st.roleItem!!.add(it)
						}
					}
				}
				if (nAdd.size > 0) {
					st.addRole = arrayListOf()
					nAdd.forEach {
						if (it.child=="1" && it.parent=="1") { st.addRole!!.add(it) }
					}
				}
				// Ids are formatted as decimal strings so they match the split entries. For
				// example, rule4webList ["3","7"] with a removed Web id 7 and an added Web id 9
				// becomes ["3","9"]. remove drops one matching occurrence, and add does not check
				// for an existing one. These lists must already exist, as the 222 branch creates
				// them.
				st.subRole?.forEach {
					when(it.platform) {
						"Web"  -> st.rule4webList!!.remove(String.format("%d", it.id))
						"PC"   -> st.rule4pcList!!.remove(String.format("%d", it.id))
						"APPN" -> st.appnewList!!.remove(String.format("%d", it.id))
					}
				}
				st.addRole?.forEach {
					when(it.platform) {
						"Web"  -> st.rule4webList!!.add(String.format("%d", it.id))
						"PC"   -> st.rule4pcList!!.add(String.format("%d", it.id))
						"APPN" -> st.appnewList!!.add(String.format("%d", it.id))
					}
				}
			}
			// 门店修改
			434 -> {
				val nStore = data?.getSerializableExtra("data")
				if (nStore == null) {
					refreshSureButton()
					return
				}
				val store = nStore as StoreEntity
				adapter!!.roles[currentPos!!].st = store
			}

			else -> {
				refreshSureButton()
				return
			}
		}
		// The role row's adapter position is 8 plus the number of extra fields plus currentPos.
		// For example, 2 extra fields and currentPos 1 give 11. This must match the row order in
		// StaffRoleAdapter.
		adapter!!.notifyItemChanged(8+adapter!!.extraNames.size+currentPos!!)
		refreshSureButton()
	}

	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_staff_add)

		setStatusBarDarkIcon(this, true)
		setStatusBarColor(this, R.color.colorHead)
		findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(SwitchClickListener(4, this))
		findViewById<DinTextView>(R.id.head_title).text = "添加"
		findViewById<RecyclerView>(R.id.staffAdd_rv).apply {
			layoutManager = LinearLayoutManager(this@ActivityStaffAdd.context,
					RecyclerView.VERTICAL, false)
		}
		adapter = StaffRoleAdapter(this, StaffAddListener(this))
		if (savedInstanceState == null) {
			// A fresh form starts with one empty role entry so that there is one role row to fill.
			adapter!!.roles.add(RoleEntity())
		} else {
			// Each string key is read with !!, so onSaveInstanceState must have written it.
			adapter!!.account = savedInstanceState.getString("account")!!
			adapter!!.contactAt = savedInstanceState.getString("contactat")!!
			adapter!!.nickname = savedInstanceState.getString("name")!!
			adapter!!.headerCount = savedInstanceState.getInt("sts", 0)
			adapter!!.identityId = savedInstanceState.getString("identify")!!
			adapter!!.detailsAddress = savedInstanceState.getString("pca")!!
			adapter!!.emergentPerson = savedInstanceState.getString("emergent")!!
			adapter!!.extraNames = savedInstanceState.getStringArrayList("key") ?: arrayListOf()
			adapter!!.extraValues = savedInstanceState.getStringArrayList("content") ?: arrayListOf()
			// pos is stored only when currentPos was non-null, hence the key check.
			if (savedInstanceState.containsKey("pos")) {
				currentPos = savedInstanceState.getInt("pos")
			}
			val nList = savedInstanceState.getSerializable("list")
			if (nList != null) {
				adapter!!.roles = arrayListOf()
				(nList as ArrayList<*>).forEach {
					adapter!!.roles.add(it as RoleEntity)
				}
			}
		}
		findViewById<RecyclerView>(R.id.staffAdd_rv).adapter = adapter
		setSoftKeyBoardListener(StaffAddListener(this))
		findViewById<TextView>(R.id.staffAdd_sure).setOnClickListener(DispatchClickListener(6, this))
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putString("account", adapter!!.account)
		outState.putString("contactat", adapter!!.contactAt)
		outState.putString("name", adapter!!.nickname)
		outState.putInt("sts", adapter!!.headerCount)
		outState.putString("identify", adapter!!.identityId)
		outState.putString("pca", adapter!!.detailsAddress)
		outState.putString("emergent", adapter!!.emergentPerson)
		outState.putStringArrayList("key", adapter!!.extraNames)
		outState.putStringArrayList("content", adapter!!.extraValues)
		outState.putSerializable("list", adapter!!.roles)
		// Leaves pos out when no entry is being edited, so a restored currentPos stays null.
		currentPos?.let { outState.putInt("pos", it) }
	}

	companion object {
		const val DEFAULT_POS   = 0
	}
}
