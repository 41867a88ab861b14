/*
 * Shows a vertical list of app groups, each row a title over a grid of that group's apps. The host
 * fills groups and may set columns before binding. Every bind builds a fresh AppSettingAdapter for
 * the row's grid. A tap on a grid cell reaches the listener as the AppSetting at that cell.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.AppSetting
import cn.nornefen.yunsung.entity.AppSettingMap

import app.callback.HomeMenuClickListener

class AppGroupAdapter(activity: FragmentActivity, listener: HomeMenuClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	val activity: Activity = activity
	/**
	 * Stored as AppClickListener, so the HomeMenuClickListener passed in must also implement that
	 * interface.
	 */
	val listener: AppClickListener = listener
	
	var groups = arrayListOf<AppSettingMap>()
	/**
	 * Read at bind time, so a change shows only on rows bound afterwards.
	 */
	var columns = 3
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		holder as AppGroupViewHolder
		
		val bean = groups[position]
		val groupName = bean.groupName
		holder.titleText.text = groupName
		
		// appList must be non-null; a group with a null list throws here when its row is bound.
		val apps = bean.appList!!
		val mAdapter1 = AppSettingAdapter(activity, apps)
		
		val column = columns
		with(holder.appGrid) {
			numColumns = column
			adapter = mAdapter1
			isFocusable = true
			isClickable = true
			isEnabled = true
			
			onItemClickListener = AdapterView.OnItemClickListener { _, _, fst, _ ->
				listener.onAppClick(mAdapter1.getItem(fst) as AppSetting)
			}
		}
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
		AppGroupViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_gv, parent, false))
	
	override fun getItemCount(): Int = groups.size
	
	class AppGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		val titleText: TextView = itemView.findViewById(R.id.item_gv_tv)
		val appGrid: GridView = itemView.findViewById(R.id.item_gv_gv)
	}
	
	interface AppClickListener {
		fun onAppClick(appSetting: AppSetting)
	}
}
