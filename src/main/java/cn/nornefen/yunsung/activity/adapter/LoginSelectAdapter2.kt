/*
 * Lists stored account keys and shows, for each, the account text that AppPrefs.getCustomerAccount
 * returns for it. The key equal to the signed-in user's customizedaccount is shown in red. Each
 * row passes its key to two click listeners, one on the row and one on the image.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountListener
import cn.nornefen.eyunshang.R
import java.util.ArrayList
import app.util.AppPrefs
import app.util.AppState
import graphics.ColorUtil

class LoginSelectAdapter2(
    private val context: Context,
    listener: AccountListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: LoginSelectListener = listener

    var items = ArrayList<String>()

    override fun onCreateViewHolder(p: ViewGroup, pos: Int) = LoginViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_login_select, p, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        with(holder as LoginViewHolder) {
            val item = items[pos]

            val account = AppPrefs.getCustomerAccount(context, item)

            // Requires a signed-in user, because currentUser is read with !! on every bind.
            val customizedaccount = AppState.currentUser!!.customizedaccount

            // Uses plain string equality, so only an exact match is red. All other rows use the
            // dark primary color.
            val select = item == customizedaccount

            text.text = account
            text.setTextColor(ColorUtil.getColor(if (select) R.color.colorRed else R.color.colorPrimaryDark, context))
            // The row and image listeners get the codes 3 and 5, both with the same key.
            view.setOnClickListener(ActionClickListener3(3, this@LoginSelectAdapter2, item))
            img.setOnClickListener(ClickDispatcher2(5, this@LoginSelectAdapter2, item))
        }
    }

    class LoginViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 账号名称
        val text = itemView.findViewById<TextView>(R.id.item_login_tv)!!

        // 删除或展开
        val img = itemView.findViewById<AppCompatImageView>(R.id.item_login_img)!!

        val view = itemView.findViewById<View>(R.id.item_login_view)!!

        init {
            // 分割线
            itemView.findViewById<View>(R.id.item_login_diver)!!
        }
    }

    interface LoginSelectListener {
        fun onSelect(item: String)
        fun onDelete(item: String)
    }
}
