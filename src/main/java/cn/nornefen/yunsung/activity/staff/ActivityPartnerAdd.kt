/*
 * Screen for adding a partner: a vertical RecyclerView driven by StaffFormAdapter holds every
 * entered field, the extra key/content rows and a list of role entries, and the adapter's state is
 * written to the instance Bundle and read back when the activity is recreated. Child screens
 * opened for the role at currentPos return stores, a role or role permissions through
 * onActivityResult, which writes them into that role and redraws its row. refreshSureButton
 * enables the confirm button only when the form passes its checks, and it runs after every
 * returned result.
 */
package cn.nornefen.yunsung.activity.staff

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import app.staff.StaffFormAdapter
import app.callback.MessageHandler
import app.clickhandler.PartnerRoleListener
import app.clickhandler.SwitchClickListener
import app.sale.listeners.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.RoleEntity
import cn.nornefen.yunsung.entity.StoreEntity
import kotlinx.android.synthetic.main.activity_staff_add.*
import app.util.IdCardValidator

class ActivityPartnerAdd: ActivityBase3() {

    companion object {
        const val DEFAULT_POS = 0
    }

    val handler = Handler(MessageHandler(14, this))

    lateinit var adapter: StaffFormAdapter

    /**
     * Index into adapter.roles of the role whose child screen was opened; the result handlers
     * dereference it with !!, so it must be set before a result arrives, and it is saved under
     * "pos" only when non-null.
     */
    var currentPos: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staff_add)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)

        head_back.setOnClickListener(DispatchClickListener(3, this))
        head_title.text = "添加合伙人"

        staffAdd_rv.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        adapter = StaffFormAdapter(this, PartnerRoleListener(this))
        // A fresh start shows a single empty role entry; on recreation the saved role list is used
        // instead.
        if (savedInstanceState == null) {
            adapter.roles.add(RoleEntity())
        } else {
            // The !! here requires that onSaveInstanceState stored a non-null string under each of
            // these keys; a missing key or null value throws.
            adapter.account = savedInstanceState.getString("account")!!
            adapter.contactAt = savedInstanceState.getString("contactat")!!
            adapter.vipNickName = savedInstanceState.getString("name")!!
            adapter.mode = savedInstanceState.getInt("sts", 0)
            adapter.identityId = savedInstanceState.getString("identify")!!
            adapter.detailsAddress = savedInstanceState.getString("pca")!!
            adapter.emergentPerson = savedInstanceState.getString("emergent")!!
            // The extra key and content columns fall back to empty lists when absent.
            adapter.firstColumn = savedInstanceState.getStringArrayList("key")?: arrayListOf()
            adapter.secondColumn =savedInstanceState.getStringArrayList("content")?: arrayListOf()
            if (savedInstanceState.containsKey("pos")) {
                currentPos = savedInstanceState.getInt("pos")
            }
            // The Serializable list is copied element by element into a new ArrayList, each
            // element cast to RoleEntity, so a non-RoleEntity element throws.
            val ls = savedInstanceState.getSerializable("list")
            if (ls != null) {
                adapter.roles = arrayListOf()
                ls as ArrayList<*>
                ls.forEach { adapter.roles.add(it as RoleEntity) }
            }
        }
        staffAdd_rv.adapter = adapter

        setSoftKeyBoardListener(PartnerRoleListener(this))
        staffAdd_sure.setOnClickListener(SwitchClickListener(0, this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("account", adapter.account)
        outState.putString("contactat", adapter.contactAt)
        outState.putString("name", adapter.vipNickName)
        outState.putInt("sts", adapter.mode)
        outState.putString("identify", adapter.identityId)
        outState.putString("pca", adapter.detailsAddress)
        outState.putString("emergent", adapter.emergentPerson)
        outState.putStringArrayList("key", adapter.firstColumn)
        outState.putStringArrayList("content", adapter.secondColumn)
        outState.putSerializable("list", adapter.roles)
        currentPos?.let { outState.putInt("pos", it) }
    }

    /**
     * Disables the button at the first failed check, otherwise enables it. Rules: account is
     * non-empty; no extra row has both key and content empty; there is at least one role; every
     * role has stRole and a non-null, non-empty stList; a non-empty password has at least 6
     * characters. The two branches differ only in that an entered identity number must first pass
     * IdCardValidator.
     */
    fun refreshSureButton() {
        if (TextUtils.isEmpty(adapter.identityId)) {
            if (TextUtils.isEmpty(adapter.account)) {
                staffAdd_sure.isEnabled = false
                return
            }
            if (adapter.firstColumn.size > 0) {
                var flag = false
                for (index in adapter.firstColumn.indices) {
                    // secondColumn is read with firstColumn's indices, so both lists must have the
                    // same length. A row with only one of the two filled passes.
                    if (TextUtils.isEmpty(adapter.firstColumn[index])
                            && TextUtils.isEmpty(adapter.secondColumn[index])) {
                        flag = true
                        break
                    }
                }
                if (flag) {
                    staffAdd_sure.isEnabled = false
                    return
                }
            }
            if (adapter.roles.size <= 0) {
                staffAdd_sure.isEnabled = false
                return
            }
            var flag = false
            for (roleEntity in adapter.roles) {
                if (roleEntity.stRole == null) {
                    flag = true
                    break
                }
                // Elvis binds tighter than ==, so this reads (size ?: 0) == 0: a null list and an
                // empty list both fail.
                if (roleEntity.stList?.size?:0 == 0) {
                    flag = true
                    break
                }
            }
            if (flag) {
                staffAdd_sure.isEnabled = false
                return
            }
        } else {
            if (!IdCardValidator.isValid(adapter.identityId)) {
                staffAdd_sure.isEnabled = false
                return
            }
            if (TextUtils.isEmpty(adapter.account)) {
                staffAdd_sure.isEnabled = false
                return
            }
            if (adapter.firstColumn.size > 0) {
                var flag = false
                for (index in adapter.firstColumn.indices) {
                    if (TextUtils.isEmpty(adapter.firstColumn[index])
                            && TextUtils.isEmpty(adapter.secondColumn[index])) {
                        flag = true
                        break
                    }
                }
                if (flag) {
                    staffAdd_sure.isEnabled = false
                    return
                }
            }
            if (adapter.roles.size <= 0) {
                staffAdd_sure.isEnabled = false
                return
            }
            var flag = false
            for (roleEntity in adapter.roles) {
                if (roleEntity.stRole == null) {
                    flag = true
                    break
                }
                if (roleEntity.stList?.size?:0 == 0) {
                    flag = true
                    break
                }
            }
            if (flag) {
                staffAdd_sure.isEnabled = false
                return
            }
        }
        // An empty password is accepted, and "12345" disables the button.
        if (!TextUtils.isEmpty(adapter.password)) {
            if (adapter.password.length < 6) {
                staffAdd_sure.isEnabled = false
                return
            }
        }
        staffAdd_sure.isEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            434 -> {
                //门店
                val ls = data?.getSerializableExtra("data")
                // The store list is replaced only when data is returned; otherwise the role keeps
                // its stores.
                if (ls != null) {
                    adapter.roles[currentPos!!].stList = arrayListOf()
                    ls as ArrayList<*>
                    ls.forEach { adapter.roles[currentPos!!].stList!!.add(it as StoreEntity) }
                    // The adapter position is currentPos plus 8 plus the number of extra rows,
                    // e.g. role 1 with 2 extra rows refreshes item 11.
                    adapter.notifyItemChanged(currentPos!! + 8 + adapter.firstColumn.size)
                }
            }
            222 -> {
                //角色
                val ls = data?.getSerializableExtra("data")
                if (ls != null) {
                    // The returned object replaces the role's stRole outright; a non-RoleEntity
                    // result throws on the cast.
                    adapter.roles[currentPos!!].stRole = ls as RoleEntity
                    adapter.notifyItemChanged(currentPos!! + 8 + adapter.firstColumn.size)
                }
            }
            112 -> {
                //角色权限
                if (resultCode == 1) {
                    val currentRole = adapter.roles[currentPos!!]
                    // roleItem and subRole are cleared before refilling, so the returned list
                    // fully replaces the previous permissions rather than merging.
                    currentRole.roleItem = arrayListOf()
                    currentRole.subRole = null
                    val ls = data?.getSerializableExtra("data")
                    ls as ArrayList<*>
                    if (ls.size > 0) {
                        ls.forEach {
                            it as RoleEntity
                            currentRole.roleItem!!.add(it)
                            // subRole is reset along with roleItem and created on first need.
                            if (it.child == "0" || it.parent == "0") {
                                if (currentRole.subRole == null) {
                                    currentRole.subRole = arrayListOf()
                                }
                                currentRole.subRole!!.add(it)
                            }
                        }
                    }
                    val sps = data!!.getSerializableExtra("special")
                    sps as ArrayList<*>
                    // addRole is always replaced; an empty "special" list leaves it empty.
                    currentRole.addRole = arrayListOf()
                    if (sps.size > 0) {
                        sps.forEach { currentRole.addRole!!.add(it as RoleEntity) }
                    }
                    // Same row offset as the other handlers, so the role's row redraws with its
                    // new permissions.
                    adapter.notifyItemChanged(currentPos!! + 8 + adapter.firstColumn.size)
                }
            }
        }
        // Runs for every request code, including unmatched ones and cancelled results, so the
        // button always reflects the current form after returning from any child screen.
        refreshSureButton()
    }

}
