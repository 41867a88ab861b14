/*
 * Turns a dialog click into work on one of several screens. The action number chosen at
 * construction decides how owner is cast and what runs: 0 acts on the QR screen, 1 starts an app
 * update, 2 hands the click to the store-detail screen, and any other value clears a date input.
 * Only action 0 reads which here, and action 2 passes it on.
 */
package app.listeners2

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.KeyEvent
import cn.nornefen.yunsung.activity.my.ActivityQRcode
import cn.nornefen.yunsung.activity.my.ActivityUpdate
import cn.nornefen.yunsung.activity.my.MyUpdatePermission
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeInStoreDetails
import cn.nornefen.yunsung.views.DatePickInput
import updater.AppUpdater

class DialogButtonListener(
	private val owner: KeyEvent.Callback,
	private val action: Int
) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		var uri: Uri
		val intent: Intent
		val owner = owner
		when (action) {
			0 -> {
				when (which) {
					// Index 0 saves the QR bitmap. codeBitmap must already be set, or the !!
					// throws.
					0 -> (owner as ActivityQRcode).saveBitmap(owner.codeBitmap!!)
					1 -> {
						// Index 1 inserts the bitmap into the media store and shares the returned
						// URI through a SEND chooser.
						uri = Uri.parse(MediaStore.Images.Media.insertImage(
							(owner as ActivityQRcode).contentResolver,
							owner.codeBitmap!!,
							null,
							null))
						intent = Intent()
						intent.action = "android.intent.action.SEND"
						intent.type = "image/*"
						intent.putExtra("android.intent.extra.STREAM", uri)
						owner.startActivity(Intent.createChooser(intent, "分享"))
					}
				}
				// The dialog closes after either item, so the single-choice list acts on the first
				// pick.
				dialog.dismiss()
			}
			1 -> AppUpdater.startUpdate(owner as ActivityUpdate, MyUpdatePermission(owner))
			2 -> ActivityWholeInStoreDetails.onPrintDialogClick(owner as ActivityWholeInStoreDetails, dialog, which)
			else -> {
				(owner as DatePickInput).setText("")
			}
		}
	}
}
