/*
 * Creates or edits one named item whose kind comes from the "t" extra: "Fabric", "Lining" or
 * anything else. A serialized "data" entity switches the title to edit mode, locks the group
 * button and pre-fills the name. updateButtonState enables confirm only when a name is typed and a
 * group is chosen. It is called at the end of onCreate and after every activity result.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.FBREntity
import cn.nornefen.yunsung.entity.GoodsGroup

import kotlinx.android.synthetic.main.activity_fbr_edit.*

import unnamed.ClickListener

class ActivityFBREdit : ActivityBase3() {

	var selectedGroup : GoodsGroup? = null
	var fabricEntity : FBREntity? = null
	var fbrEntityType = "Fabric"

	/**
	 * For example, "Cotton" with no group leaves confirm disabled. The group button is enabled
	 * only when creating; when editing it shows the entity's gname.
	 */
	fun updateButtonState() {
		val notEmpty = (fbrEdit_et.text.toString().isNotEmpty() && selectedGroup != null)
		item_bottom_sure.isEnabled = notEmpty
		fbrEdit_group.isEnabled = (fabricEntity == null)
		fabricEntity?.let {
			fbrEdit_group.text = it.gname
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_fbr_edit)
		setStatusBarColor(this, R.color.colorHead)
		setStatusBarDarkIcon(this, true)
		fbrEdit_back.setOnClickListener(FbrEditClickListener(this, 0))
		
		// "t" is required, and the !! throws if the extra is missing.
		fbrEntityType = intent.getStringExtra("t")!!
		fabricEntity = if (intent.getSerializableExtra("data") != null) intent.getSerializableExtra("data") as FBREntity else null
		
		fbrEdit_title.text = context.getString(
			if (fabricEntity == null) {
				when (fbrEntityType) {
					"Fabric" -> R.string.fabricNew
					"Lining" -> R.string.liningNew
					else -> R.string.filterNew
				}
			} else {
				when (fbrEntityType) {
					"Fabric" -> R.string.fabricEdit
					"Lining" -> R.string.liningEdit
					else -> R.string.filterEdit
				}
			}
		)
		// "gp" is read only when editing. When creating, selectedGroup starts null, so confirm
		// stays disabled until a group is picked.
		if (fabricEntity != null) {
			val group = intent.getSerializableExtra("gp")
			if (group != null) selectedGroup = (group as GoodsGroup)
		}
		
		fbrEdit_name.text = context.getString(
			when (fbrEntityType) {
				"Fabric" -> R.string.fbrName
				"Lining" -> R.string.linName
				else -> R.string.filterName
			}
		)

		fbrEdit_et.setHint(context.getString(
			when (fbrEntityType) {
				"Fabric" -> R.string.hint_fbr
				"Lining" -> R.string.hint_lin
				else -> R.string.hint_filter
			}
		))
		// The name comes from the entity when editing, otherwise from the "name" extra, otherwise
		// it is empty.
		fbrEdit_et.setText(fabricEntity.let { if (it != null) it.fabricname else intent.getStringExtra("name") ?: "" })
		AdapterUtils.copyCursorPosition(fbrEdit_et, fbrEdit_et)

		fbrEdit_group.setOnClickListener(ClickListener(8, this))
		fbrEdit_et.addTextChangedListener(FbrEditSearchWatcher(this))
		item_bottom_sure.setOnClickListener(FbrEditClickListener(this, 1))
		updateButtonState()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			// Only request code 222 with result data changes the group; a result without data
			// leaves it as it was.
			222 -> data?.getSerializableExtra("data")?.let {
				selectedGroup = it as GoodsGroup
				AdapterUtils.setGroupName(selectedGroup, fbrEdit_group)
			}
		}
		// This runs for every request code, including results with null data.
		updateButtonState()
	}
}
