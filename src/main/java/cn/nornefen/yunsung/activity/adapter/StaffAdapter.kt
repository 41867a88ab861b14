/*
 * Binds VipEntity staff records to item_staff rows. Each row gets an avatar, nickname, account,
 * store, last login time, role name and a status-based colour scheme. A holder records its
 * layout's default background and text colours when created. Every bind first restores those
 * defaults and then applies the colours for the status, so a recycled row never keeps another
 * staff member's colours. A tap on the avatar goes to DispatchClickListener2 with the record, this
 * adapter, the holder and code 5.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.VipEntity
import graphics.ColorUtil
import org.xutils.x
import app.util.AppPrefs

class StaffAdapter(val activity: Activity)
    : RecyclerView.Adapter<StaffAdapter.StaffHolder>() {

    /**
     * Replaced or filled by callers, and read by position in onBindViewHolder.
     */
    var items: ArrayList<VipEntity> = ArrayList()

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): StaffHolder {
        return StaffHolder(LayoutInflater.from(activity).inflate(R.layout.item_staff, p0, false))
    }

    class StaffHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        val nameText: TextView
        val storeText: TextView
        val accountText: TextView
        val typeText: TextView
        val avatarImg: AppCompatImageView
        val lastLoginText: TextView
        val statusBackground: View
        /**
         * Captured once at creation, before any status background is applied, so it holds the
         * layout's own drawable.
         */
        val defaultBackground: Drawable?
        val defaultTextColors: List<ColorStateList>

        init {
            nameText = itemView.findViewById(R.id.item_staff_name)
            storeText = itemView.findViewById(R.id.item_staff_st)
            accountText = itemView.findViewById(R.id.item_staff_act)
            typeText = itemView.findViewById(R.id.item_staff_type)
            avatarImg = itemView.findViewById(R.id.item_staff_img)
            lastLoginText = itemView.findViewById(R.id.item_staff_lastLogin)
            statusBackground = itemView.findViewById(R.id.item_staff_view)
            defaultBackground = statusBackground.background
            // The order here must match the list in resetStatusColors, which restores colours by
            // index.
            defaultTextColors = listOf(nameText, accountText, lastLoginText, storeText, typeText).map { it.textColors }
        }

    }

    override fun onBindViewHolder(p0: StaffHolder, p1: Int) {
        val vip = items[p1]
        // A new listener is built on every bind, so it always refers to the record now shown in
        // this holder.
        val listener = DispatchClickListener2(vip, this, p0, 5)
        with(p0) {
            avatarImg.setOnClickListener(listener)
            val avatar = vip.avatar
            // A null or empty avatar uses the bundled image. Otherwise a 200×200 resized URL is
            // loaded through xUtils with the shared avatar options.
            if(avatar.isNullOrEmpty())
                avatarImg.setImageResource(R.mipmap.avatar)
            else
                x.image().bind(avatarImg, AppPrefs.getResizedImageUrl(200, 200, avatar), AppPrefs.avatarOptions)
            val nickname = vip.nickname
            nameText.text = nickname
            // Example: customizedaccount "a1" and account "100" show as "a1(100)".
            val account = String.format("%s(%s)", vip.customizedaccount, vip.account)
            accountText.text = account
            val st = vip.stname
            // A null or empty store name falls back to 公司账号.
            val stn = if (!TextUtils.isEmpty(st) && st != null) {
                st
            } else {
                "公司账号"
            }
            storeText.text = stn
            val time = String.format("上次登录时间：%s", vip.lastlogin)
            lastLoginText.text = time
            val type = vip.authname
            typeText.text = type
            val status = vip.status
            // The layout's own background and text colours are restored first, so a null or
            // unrecognised status leaves the row with those colours.
            resetStatusColors(p0)
            if (status == null)
                return
            // Each known status sets its own gradient background and returns the text colour for
            // that status. The else branch returns from the bind and keeps the restored defaults.
            val color = when (status) {
                "Normal" -> {
                    statusBackground.setBackgroundResource(R.drawable.shape_gradient_vip6)
                    R.color.color46
                }
                "Deleted" -> {
                    statusBackground.setBackgroundResource(R.drawable.shape_gradient_vip5)
                    R.color.colorEnd6
                }
                "Forbidden" -> {
                    statusBackground.setBackgroundResource(R.drawable.shape_gradient_vip1)
                    R.color.colorEnd2
                }
                else -> return
            }
            // The same status colour is applied to all five text views.
            nameText.setTextColor(ColorUtil.getColor(color, activity))
            accountText.setTextColor(ColorUtil.getColor(color, activity))
            lastLoginText.setTextColor(ColorUtil.getColor(color, activity))
            storeText.setTextColor(ColorUtil.getColor(color, activity))
            typeText.setTextColor(ColorUtil.getColor(color, activity))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Restores in the same view order as defaultTextColors was built, pairing each view with its
     * own saved colours by index.
     */
    private fun resetStatusColors(holder: StaffHolder) {
        holder.statusBackground.background = holder.defaultBackground
        listOf(holder.nameText, holder.accountText, holder.lastLoginText, holder.storeText, holder.typeText)
            .forEachIndexed { i, v -> v.setTextColor(holder.defaultTextColors[i]) }
    }

}
