package app.widget

import android.app.Activity

/** The open activities, in the order they were created (MyApplication adds and removes them). */
object ActivityStack {
    @JvmStatic
    val activities = ArrayList<Activity>()
    val stack get() = activities
}
