/*
 * Runs a form screen that either creates a new store or edits the one passed in the launching
 * intent's "data" extra; a null `store` selects create mode and switches the title, hints and
 * which sections are shown. `onCreate` wires the views and prefills from `store`. Pickers report
 * back through `onActivityResult`, and the form is saved to and rebuilt from a `Bundle` on
 * recreation. Every path that changes a field the submit rule reads ends in `refreshSubmitState`,
 * which enables the submit view only when the required fields are filled.
 */
package cn.nornefen.yunsung.activity.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.request.GoodsUtils
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R as AppR
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.RoleEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.views.DinTextView

@SuppressLint("inflateParams")
class ActivityStoreNew : ActivityBase3() {

    /**
     * Non-null only in edit mode; most branches below test this field to choose between create and
     * edit behaviour.
     */
    var store: StoreEntity? = null
    var goodsGroup: GoodsGroup? = null
    var memberGroup: GoodsGroup? = null
    var role: RoleEntity? = null
    /**
     * Mirrors the yes/no checkbox pair and is kept in step by `setCreateAccount`; in create mode
     * it also makes a role required before submit.
     */
    var isCreateAccount = false
    var isCashBox = false

    var optionA: CustomPopupWindow? = null
    var optionB: CustomPopupWindow? = null
    /**
     * Filled from the store or the picker result and shown joined in `sn_pca`; a restored value
     * can be null, so most reads fall back to "".
     */
    var sP: String? = ""
    var sC: String? = ""
    var sA: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppR.layout.activity_storenew)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, AppR.color.colorHead)
        // Clickable views get this activity and an index; the same index is reused across the two
        // listener classes.
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(StoreNewClickListener(this, 0))

        // A missing extra leaves `store` null, which puts the screen in create mode.
        store = intent.getSerializableExtra("data") as StoreEntity?
        
        findViewById<TextView>(R.id.sn_pca).setOnClickListener(ActivityStoreNewClickListener(this, 1))
        findViewById<TextView>(R.id.sn_group).setOnClickListener(StoreNewClickListener(this, 2))
        findViewById<TextView>(R.id.sn_vGroup).setOnClickListener(ActivityStoreNewClickListener(this, 2))
        findViewById<TextView>(R.id.sn_roles).setOnClickListener(StoreNewClickListener(this, 3))
        findViewById<TextView>(R.id.sn_stMode).setOnClickListener(ActivityStoreNewClickListener(this, 3))
        // Text watchers are attached to the two fields the submit rule checks for emptiness.
        findViewById<EditText>(R.id.sn_contactAt)
                .addTextChangedListener(StoreNewWatcher(this))
        findViewById<EditText>(R.id.sn_stName)
                .addTextChangedListener(StoreNewWatcher(this))
        
        findViewById<TextView>(R.id.sn_tip1).text = if (store == null) "是否生成账号" else "是否授权"
        findViewById<LinearLayout>(R.id.sn_yes)
                .setOnClickListener(StoreNewClickListener(this, 4))
        findViewById<LinearLayout>(R.id.sn_no)
                .setOnClickListener(ActivityStoreNewClickListener(this, 4))
        findViewById<LinearLayout>(R.id.sn_byes)
                .setOnClickListener(StoreNewClickListener(this, 5))
        findViewById<LinearLayout>(R.id.sn_bno)
                .setOnClickListener(ActivityStoreNewClickListener(this, 5))
        findViewById<TextView>(R.id.sn_price).setOnClickListener(ActivityStoreNewClickListener(this, 0))
        findViewById<TextView>(R.id.sn_bt).setOnClickListener(StoreNewClickListener(this, 1))
        
        findViewById<DinTextView>(R.id.head_title).text = if (store == null) "新增店铺" else String.format("编辑%s", store!!.stname)
        
        if (store == null) {
            // The tag holds the mode code that is saved and restored, while the text holds only
            // its display label.
            findViewById<TextView>(R.id.sn_stMode).tag = "Wholesale"
            findViewById<TextView>(R.id.sn_stMode).text = "批发"
            findViewById<LinearLayout>(R.id.sn_hidden).visibility = View.GONE
            isCreateAccount = false
            // New stores default to the "PriceA" tag; `onSaveInstanceState` casts this tag to
            // String, so it must always be set.
            findViewById<TextView>(R.id.sn_price).tag = "PriceA"
        } else {
            // Groups are rebuilt from the store's id and name fields so `refreshSubmitState` sees
            // them as chosen; both pickers are then disabled, so they cannot be changed while
            // editing.
            goodsGroup = GoodsGroup()
            goodsGroup!!.id = store!!.comgroup
            goodsGroup!!.gname = store!!.comgname
            memberGroup = GoodsGroup()
            memberGroup!!.id = store!!.membergroup
            memberGroup!!.gname = store!!.membergname
            findViewById<TextView>(R.id.sn_group).isEnabled = false
            findViewById<TextView>(R.id.sn_vGroup).isEnabled = false
            findViewById<TextView>(R.id.sn_group).text = goodsGroup!!.gname
            findViewById<TextView>(R.id.sn_vGroup).text = memberGroup!!.gname
            findViewById<EditText>(R.id.sn_stName).setText(store!!.stname)
            // Only a switch value of exactly 1 counts as enabled; null or any other value means
            // false.
            isCreateAccount = store!!.switch != null && store!!.switch == 1
            // Any count of 1 or more counts as enabled, e.g. 2 gives true and 0 gives false.
            isCashBox = store!!.cashbox!! >= 1
            findViewById<LinearLayout>(R.id.sn_hidden).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sn_hidden2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sn_tip1).text = "是否授权"
            // The setters take 0 for "yes" and 1 for "no", hence the inversion: `isCreateAccount`
            // true passes 0 and checks the yes box.
            setCreateAccount(if (!isCreateAccount) 1 else 0)
            setCashBox(if (!isCashBox) 1 else 0)
            findViewById<EditText>(R.id.sn_contact).setText(store!!.contact)
            findViewById<EditText>(R.id.sn_contactAt).setText(store!!.contactat)
            sP = store!!.province
            sC = store!!.city
            sA = store!!.district
            findViewById<TextView>(R.id.sn_pca).text = String.format("%s%s%s", sP ?: "", sC ?: "", sA ?: "")
            findViewById<EditText>(R.id.sn_addr).setText(store!!.addr)
            findViewById<TextView>(R.id.sn_price).tag = store!!.sectionprice
            // Any sectionprice other than "PriceA" is shown as the B label.
            findViewById<TextView>(R.id.sn_price).text = if (store!!.sectionprice == "PriceA")
                "A价" else "B价"
            // Unknown mode codes keep their tag but are labelled as wholesale by the else branch.
            findViewById<TextView>(R.id.sn_stMode).tag = store!!.managemode ?: "Wholesale"
            findViewById<TextView>(R.id.sn_stMode)
                    .text = when (findViewById<TextView>(R.id.sn_stMode).tag as String) {
                "Joint" -> "联营"
                "Chain" -> "连锁"
                else -> "批发"
            }
            // The mode row is hidden in edit mode, so the stored mode can only be displayed, not
            // changed.
            findViewById<LinearLayout>(R.id.sn_stModeView).visibility = View.GONE
            findViewById<View>(R.id.sn_stModeViewDiver).visibility = View.GONE
        }

        // Run once after prefill so the button starts in the right state for either mode.
        refreshSubmitState()
    }

    /**
     * Index 0 selects yes and 1 selects no; any other value unchecks both and sets the flag false.
     */
    fun setCreateAccount(i: Int) {
        isCreateAccount = (i == 0)
        findViewById<CheckBox>(R.id.sn_yesCB).isChecked = i == 0
        findViewById<CheckBox>(R.id.sn_noCB).isChecked = i == 1
        // Only create mode animates the account section; in edit mode that section stays hidden
        // whatever is chosen.
        if (store == null) {
            if (isCreateAccount) {
                findViewById<LinearLayout>(R.id.sn_hidden).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.sn_hidden)
                        .startAnimation(AnimationUtils.loadAnimation(context, AppR.anim.zoomin))
            } else {
                // Choosing "no" clears the typed account, so a hidden value is not saved later.
                findViewById<EditText>(R.id.sn_account).setText("")
                findViewById<LinearLayout>(R.id.sn_hidden).visibility = View.GONE
                findViewById<LinearLayout>(R.id.sn_hidden)
                        .startAnimation(AnimationUtils.loadAnimation(context, AppR.anim.zoomout))
            }
        }
    }

    /**
     * Uses the same 0 = yes, 1 = no convention as `setCreateAccount` but touches no other views.
     */
    fun setCashBox(i: Int) {
        isCashBox = (i == 0)
        findViewById<CheckBox>(R.id.sn_byesCB).isChecked = i == 0
        findViewById<CheckBox>(R.id.sn_bnoCB).isChecked = i == 1
    }

    /**
     * Each picker returns its choice as a Serializable "data" extra; a null intent or missing
     * extra, as from a cancelled picker, leaves the current choice unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // goods group picked
            222 -> {
                val tmp: GoodsGroup? = data?.getSerializableExtra("data")?.let { it as GoodsGroup }
                if (tmp != null) {
                    goodsGroup = tmp
                    findViewById<TextView>(R.id.sn_group).text = goodsGroup!!.gname
                }
            }
            // member group picked
            45 -> {
                val tmp: GoodsGroup? = data?.getSerializableExtra("data")?.let { it as GoodsGroup }
                if (tmp != null) {
                    memberGroup = tmp
                    findViewById<TextView>(R.id.sn_vGroup).text = memberGroup!!.gname
                }
            }
            // role picked
            557 -> {
                val tmp: RoleEntity? = data?.getSerializableExtra("data")?.let { it as RoleEntity }
                if (tmp != null) {
                    role = tmp
                    findViewById<TextView>(R.id.sn_roles).text = role!!.name
                }
            }
            // province / city / area picked
            543 -> {
                // The result is applied only when a non-empty province is returned; city and area
                // are then taken as they come.
                if (data != null) {
                    var tmp = data.getStringExtra("province")
                    if (!TextUtils.isEmpty(tmp)) {
                        sP = tmp
                        sC = data.getStringExtra("city")
                        sA = data.getStringExtra("area")
                        findViewById<TextView>(R.id.sn_pca).text = String.format("%s%s%s", sP, sC, sA)
                    }
                }
                // Returns early because the address fields do not take part in the submit rule, so
                // no refresh is needed.
                return
            }
            else -> return
        }
        refreshSubmitState()
    }

    /**
     * Runs after `onCreate` and overwrites what it prefilled from the intent; every key read here
     * must match one written in `onSaveInstanceState`.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        store = savedInstanceState.getSerializable("st") as StoreEntity?
        goodsGroup = savedInstanceState.getSerializable("gGroup") as GoodsGroup?
        memberGroup = savedInstanceState.getSerializable("vGroup") as GoodsGroup?
        role = savedInstanceState.getSerializable("rGroup") as RoleEntity?
        isCreateAccount = savedInstanceState.getBoolean("isCreateAccount", false)
        // This key is written only in edit mode, so in create mode the false default applies.
        isCashBox = savedInstanceState.getBoolean("cashBox", false)
        sP = savedInstanceState.getString("sP")
        sC = savedInstanceState.getString("sC")
        sA = savedInstanceState.getString("sA")
        findViewById<EditText>(R.id.sn_stName).setText(savedInstanceState.getString("name"))
        findViewById<EditText>(R.id.sn_contact).setText(savedInstanceState.getString("contact"))
        findViewById<EditText>(R.id.sn_contactAt).setText(savedInstanceState.getString("contactat"))
        findViewById<EditText>(R.id.sn_mark).setText(savedInstanceState.getString("mark"))
        // Falls back to "PriceA" when the key is absent, and the label is derived from the tag the
        // same way as in `onCreate`.
        findViewById<TextView>(R.id.sn_price).tag = savedInstanceState.getString("priceType", "PriceA")
        findViewById<TextView>(R.id.sn_price)
                .text = if ((findViewById<TextView>(R.id.sn_price).tag as String) == "PriceA") "A价" else "B价"
        findViewById<EditText>(R.id.sn_addr).setText(savedInstanceState.getString("addr"))
        findViewById<EditText>(R.id.sn_sort).setText(savedInstanceState.getString("sort"))
        findViewById<TextView>(R.id.sn_stMode).tag = savedInstanceState.getString("mode")
        findViewById<TextView>(R.id.sn_group).text = goodsGroup?.gname ?: ""
        findViewById<TextView>(R.id.sn_vGroup).text = memberGroup?.gname ?: ""
        // Edit mode re-applies the disabled pickers and the checkbox state, because restored
        // fields alone do not set them.
        if (store != null) {
            isCashBox = savedInstanceState.getBoolean("cashBox")
            findViewById<TextView>(R.id.sn_group).isEnabled = false
            findViewById<TextView>(R.id.sn_vGroup).isEnabled = false
            findViewById<TextView>(R.id.sn_tip1).text = "是否授权"
            setCreateAccount(if (!isCreateAccount) 1 else 0)
            setCashBox(if (!isCashBox) 1 else 0)
            findViewById<LinearLayout>(R.id.sn_hidden).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sn_hidden2).visibility = View.VISIBLE
        } else {
            // In create mode the account section is shown without animation, and the role label
            // and account text are restored only when account creation was chosen.
            if (isCreateAccount) {
                findViewById<LinearLayout>(R.id.sn_hidden).visibility = View.VISIBLE
                findViewById<TextView>(R.id.sn_roles).text = if (role == null) "" else role!!.name
                findViewById<EditText>(R.id.sn_account).setText(savedInstanceState.getString("account"))
            } else {
                findViewById<LinearLayout>(R.id.sn_hidden).visibility = View.GONE
                // Drops any kept role when account creation is off, so `onSaveInstanceState` does
                // not write it out.
                role = null
            }
        }
        // Each part falls back to "", so a missing city prints nothing rather than "null".
        findViewById<TextView>(R.id.sn_pca).text = String.format("%s%s%s", sP ?: "", sC ?: "", sA ?: "")
        findViewById<TextView>(R.id.sn_stMode)
                .text = when (findViewById<TextView>(R.id.sn_stMode).tag as String) {
            "Joint" -> "联营"
            "Chain" -> "连锁"
            else -> "批发"
        }
        // Groups, role and flags were all replaced above, so the button state is computed again.
        refreshSubmitState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The store and cashbox flag are written only in edit mode, which is also what lets
        // restore tell the two modes apart.
        if (store != null) {
            outState.putSerializable("st", store)
            outState.putBoolean("cashBox", isCashBox)
        }
        outState.putSerializable("gGroup", goodsGroup)
        outState.putSerializable("vGroup", memberGroup)
        outState.putSerializable("rGroup", role)
        outState.putBoolean("isCreateAccount", isCreateAccount)
        // Text is saved even when the account section is hidden; restore reads it back only when
        // account creation is on.
        outState.putString("account", findViewById<EditText>(R.id.sn_account).text?.toString() ?: "")
        outState.putString("sP", sP)
        outState.putString("sC", sC)
        outState.putString("sA", sA)
        outState.putString("name", findViewById<EditText>(R.id.sn_stName).text?.toString() ?: "")
        outState.putString("contact", findViewById<EditText>(R.id.sn_contact).text?.toString() ?: "")
        outState.putString("contactat", findViewById<EditText>(R.id.sn_contactAt).text?.toString() ?: "")
        outState.putString("mark", findViewById<EditText>(R.id.sn_mark).text?.toString() ?: "")
        outState.putString("priceType", findViewById<TextView>(R.id.sn_price).tag as String)
        outState.putString("addr", findViewById<EditText>(R.id.sn_addr).text?.toString() ?: "")
        outState.putString("sort", findViewById<EditText>(R.id.sn_sort).text?.toString() ?: "")
        // The mode is saved from the tag, not the label, so restore can map it back to its label.
        outState.putString("mode", findViewById<TextView>(R.id.sn_stMode).tag as String)
    }

    /**
     * Requires both groups plus non-empty store name and contact fields; a new store that creates
     * an account also needs a role. Example: a new store with both groups, a name, a contact and
     * account creation on, but no role picked, leaves the button disabled until a role comes back
     * from the picker.
     */
    fun refreshSubmitState() {
        findViewById<TextView>(R.id.sn_bt).isEnabled = if (
                goodsGroup != null && memberGroup != null &&
                !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.sn_stName)) &&
                !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.sn_contactAt))) {
            if (store == null && isCreateAccount) {
                role != null
            } else {
                true
            }
        } else {
            false
        }
    }

    companion object {
        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField
        val FLAG_NONE = 0
    }
}
