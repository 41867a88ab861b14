/*
 * Shows the saved accounts as a bottom list and lets the user close it or start a new login. The
 * list is read from AppPrefs as one comma-separated string and rebuilt on every resume, so changes
 * made in screens opened from here show up on return. A result of 1 from request 111 is passed on
 * as this screen's own result before it closes.
 */
package cn.nornefen.yunsung.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.LoginSelectAdapter2

import app.account.AccountListener

import app.util.AppPrefs

import unnamed.ClickListener
import unnamed.OnClickDispatcher

class ActivityLoginBottom : ActivityBase3() {

    var accountAdapter: LoginSelectAdapter2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_bottom)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarFontBlack(this, true)

        // The adapter must exist before loadAccounts runs, because loadAccounts uses it with !!.
        // onCreate always runs before onResume, so this holds.
        accountAdapter = LoginSelectAdapter2(context, AccountListener(this))

        findViewById<AppCompatImageView>(R.id.sp_close).setOnClickListener(ClickListener(23, this))
        findViewById<RecyclerView>(R.id.login_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivityLoginBottom.context, LinearLayoutManager.VERTICAL, false)
            adapter = accountAdapter
        }
        findViewById<TextView>(R.id.login_new).setOnClickListener(OnClickDispatcher(23, this))
    }

    override fun onResume() {
        super.onResume()
        loadAccounts()
    }

    fun loadAccounts() {
        val account = AppPrefs.getAccount(context)
        findViewById<TextView>(R.id.item_emp_tv).text = "还没账号哦"
        // An empty stored string means there are no accounts. Otherwise a string such as "a,b"
        // becomes two rows, a and b.
        if (account == "") {
            findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.GONE
            val list = ArrayList<String>()
            list.addAll(account.split(","))
            accountAdapter!!.items = list
            accountAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111 && resultCode == 1) {
            this.setResult(1)
            // Closes through onBackPressed so the same exit animation plays.
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

}
