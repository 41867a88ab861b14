/*
 * Lets the user find a goods record by typed keyword or scanned code, attach a picked (optionally
 * cropped) picture, and store that picture as the goods image on the server. Searches and lookups
 * go through xUtils `x.http()` posts and end in `fetchGoodsDetail`, whose response is handed to
 * `UploadImageCallback`. `pickedBitmap` and `selectedGoods` are the shared state that decides
 * whether `upload_sure` is enabled, so `updateSureButton` is called after each change to them. An
 * upload first streams the raw bytes with `HttpURLConnection` in `uploadImageStream`, then passes
 * the returned key to `updateGoodsImage`, which clears the picked image and reloads the detail.
 */
package cn.nornefen.yunsung.activity.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.ActionClickListener3
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.TempGoods

import app.callback.MessageHandler
import app.request.GoodsUtils
import app.util.AppState
import app.util.BrandRefreshListener as ImagePicker
import app.util.ToastUtils
import app.util.getResizedImageUrl
import app.util.isCropEnabled
import app.util.smallThumbOptions
import app.util.translateSeasonKey
import app.widget.CustomPopupWindow

import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import com.zcw.togglebutton.MyToggleButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import unnamed.CommonUtils

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class ActivityUpLoadImage : ActivityBase3(),
	CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main) {
	var goodsAdapter: GoodsImageAdapter? = null
	var uploadTask: CustomPopupWindow? = null
	var fetchTask: CustomPopupWindow? = null
	/**
	 * Chooses what a scan result from request 98 triggers in `onActivityResult`: 81 runs a keyword
	 * search that opens the first match, 377 runs a direct code query; it starts at 81.
	 */
	var pendingAction = 81
	/**
	 * Set from the request 111 result and cleared on request 3344; `updateGoodsImage` and
	 * `uploadImageStream` assert it non-null.
	 */
	var selectedGoods: GoodsEntity? = null
	/**
	 * Together with `selectedGoods` this enables `upload_sure`; it is reset to null after a
	 * successful image update and on request 3344.
	 */
	var pickedBitmap: Bitmap? = null
	/**
	 * Receives `what` values 1 and 2 from `uploadImageStream`, and also runs the network-error
	 * toast posted from its catch block.
	 */
	val handler = Handler(MessageHandler(3, this))

	/**
	 * Shows the loading dialog and never closes it itself, leaving that to `UploadImageCallback`;
	 * every caller in this class passes this activity as `image`. The post carries the goods id,
	 * the company parameter added by `GoodsUtils` under "com", and the token.
	 */
	fun fetchGoodsDetail(image: ActivityUpLoadImage, entity: GoodsEntity) {
		image.showLoadingDialog()
		val params =
			RequestParams(AppState.commodityInfoUrl)
		params.addBodyParameter("id", entity.id.toString())
		GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
		params.addBodyParameter("tkn", AppState.currentUser!!.token)
		x.http()
			.post(
				params,
				UploadImageCallback(
					image
				))
	}

	/**
	 * Looks up a single goods record by scanned code and, on success, chains straight into
	 * `fetchGoodsDetail` for it.
	 */
	fun queryGoodsByCode(code: String) {
		showLoadingDialog()
		val params =
			RequestParams(AppState.commodityScanUrl)
		CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
		params.addBodyParameter("com", AppState.currentUser!!.company.toString())
		params.addBodyParameter("key", code)
		x.http()
			.post(params, object : Callback.CommonCallback<JSONObject> {
				// onFinished runs after onSuccess, so this flag keeps it from closing the loading
				// dialog once `fetchGoodsDetail` has opened its own; on error or a false "success"
				// the flag stays false and the dialog is dismissed.
				private var detailStarted = false

				override fun onSuccess(json: JSONObject?) {
					if (json!!.getBoolean("success")) {
						val data: GoodsEntity = AppState.gson.fromJson(
							json.getString("data"),
							GoodsEntity::class.java
						)
						val item: GoodsEntity? = goodsAdapter!!
							.goods
							.find {
								it?.id == data.id
							}
						detailStarted = true
						fetchGoodsDetail(this@ActivityUpLoadImage, data)
					} else {
						// A false "success" hands the server's "msg" text to `handleLoginError`.
						this@ActivityUpLoadImage.handleLoginError(json.getString("msg"))
					}
				}

				override fun onCancelled(cex: Callback.CancelledException?) {}

				override fun onError(ex: Throwable?, isOnCallback: Boolean) {
					ToastUtils.showToast(
						context,
						2,
						context.getString(R.string.netWrong)
					)
				}

				override fun onFinished() {
					if (!detailStarted) this@ActivityUpLoadImage.dismissLoadingDialog()
				}
			})
	}

	/**
	 * With `autoOpen` true, the first match is opened via `fetchGoodsDetail` and an empty result
	 * shows a toast. With it false, the results replace the adapter list and the empty-state views
	 * are toggled. No loading dialog is shown here.
	 */
	fun searchGoods(keys: String, autoOpen: Boolean) {
		val params = RequestParams(AppState.commodityRecordsUrl)
		params.addBodyParameter("tkn", AppState.currentUser!!.token)
		params.addBodyParameter("com", AppState.currentUser!!.company.toString())
		params.addBodyParameter("key", keys)
		x.http()
			.post(params, object : Callback.CommonCallback<JSONObject> {
				override fun onCancelled(cex: Callback.CancelledException?) {}
				override fun onFinished() {}
				override fun onError(ex: Throwable?, isOnCallback: Boolean) {
					ToastUtils.showToast(
						context,
						2,
						context.getString(R.string.netWrong)
					)
				}

				override fun onSuccess(json: JSONObject?) {
					if (json!!.getBoolean("success")) {
						// The whole response is parsed as `TempGoods` so its `data` field yields
						// the result list.
						val goodsList = AppState.gson.fromJson(
							json.toString(),
							TempGoods::class.java
						).data
						if (autoOpen) {
							if (goodsList!!.isEmpty()) {
								ToastUtils.showToast(
									context,
									2,
									"没有查询到商品"
								)
							} else fetchGoodsDetail(this@ActivityUpLoadImage, goodsList[0])
						} else {
							goodsAdapter!!.goods = goodsList!!
							goodsAdapter!!.notifyDataSetChanged()
							// With no results, `item_search_add` appears only when the search box
							// holds text, and `upload_emp` is shown; with any results both are
							// hidden.
							if (goodsAdapter!!.itemCount == 0) {
								findViewById<TextView>(id.item_search_add).visibility =
									if (!GoodsUtils.isTextEmpty(
											findViewById<EditText>(id.item_search_et)
										)
									) View.VISIBLE else View.GONE
								findViewById<TextView>(id.upload_emp).visibility =
									View.VISIBLE
							} else {
								findViewById<TextView>(id.item_search_add).visibility =
									View.GONE
								findViewById<TextView>(id.upload_emp).visibility =
									View.GONE
							}
						}
					} else if (!json.getBoolean("success")) {
						this@ActivityUpLoadImage.handleLoginError(
							json.getString("msg")
						)
					}
				}

			})
	}

	/**
	 * Links the uploaded image key to `selectedGoods`; onFinished dismisses the loading dialog
	 * whatever the outcome.
	 */
	fun updateGoodsImage(key: String) {
		val params =
			RequestParams(AppState.commodityUpImgUrl)
		params.addBodyParameter("com", AppState.currentUser!!.company.toString())
		params.addBodyParameter("id", selectedGoods!!.id.toString())
		params.addBodyParameter("key", key)
		params.addBodyParameter("tkn", AppState.currentUser!!.token)
		x.http()
			.post(
				params,
				object :
					Callback.CommonCallback<JSONObject> {
					override fun onCancelled(cex: Callback.CancelledException?) {}
					override fun onError(ex: Throwable?, isOnCallback: Boolean) {
						ToastUtils.showToast(
							context,
							2, context.resources.getString(R.string.netWrong)
						)
					}

					override fun onFinished() {
						this@ActivityUpLoadImage.dismissLoadingDialog()
					}

					override fun onSuccess(json: JSONObject?) {
						if (json!!.getBoolean("success")) {
							ToastUtils.showToast(
								context,
								1,
								json.getString("msg")
							)
							// After success the picker returns to its placeholder and
							// `updateSureButton` disables confirm, because `pickedBitmap` is null
							// again; the detail is then fetched again for the same goods.
							pickedBitmap = null
							findViewById<AppCompatImageView>(id.upload_img)
								.setImageResource(R.mipmap.addpicflag)
							findViewById<AppCompatImageView>(id.upload_delete)
								.visibility = View.GONE
							updateSureButton()
							fetchGoodsDetail(this@ActivityUpLoadImage, selectedGoods!!)
						} else {
							this@ActivityUpLoadImage.handleLoginError(
								json.getString("msg")
							)
						}
					}

				})
	}

	@SuppressLint("SetTextI18n")
	fun showGoods(entity: GoodsEntity?) {
		// A null entity clears every text field and resets the old-image view to the default icon.
		if (entity == null) {
			findViewById<TextView>(id.upload_commCode).text = ""
			findViewById<TextView>(id.upload_commName).text = ""
			findViewById<TextView>(id.upload_size).text = ""
			findViewById<TextView>(id.upload_sort).text = ""
			findViewById<TextView>(id.upload_price).text = ""
			findViewById<TextView>(id.upload_color).text = ""
			findViewById<AppCompatImageView>(id.upload_imgOld)
				.setImageResource(R.mipmap.defaulticon)
			findViewById<TextView>(id.upload_seasonYear).text = ""
		} else {
			findViewById<TextView>(id.upload_commCode).text = entity.commcode
			findViewById<TextView>(id.upload_commName).text = entity.commname
			findViewById<TextView>(id.upload_color).text = entity.colors
			findViewById<TextView>(id.upload_size).text = entity.sizes
			// Builds "top-sec-sub", with the placeholder text for a null or empty level; for
			// example topsort "A", secsort null and subsort "C" give "A-未填写-C".
			val s1 = StringBuilder()
			s1.append(entity.topsort.toString())
			if (entity.secsort == null || entity.secsort == "") {
				s1.append("-未填写")
			} else s1.append("-" + entity.secsort)
			if (entity.subsort == null || entity.subsort == "") {
				s1.append("-未填写")
			} else s1.append("-" + entity.subsort)
			findViewById<TextView>(id.upload_sort).text = s1.toString()
			// Shows `retailprice` when the user has the "PriceA" section price, otherwise
			// `retailpriceb`.
			findViewById<TextView>(id.upload_price).text =
				if (CommonUtils.hasSectionPrice(
						AppState.currentUser,
						"PriceA"
					)
				) entity.retailprice else entity.retailpriceb
			// Shows the year and the translated season joined by "·"; `season` and `image` must be
			// non-null in this branch.
			findViewById<TextView>(id.upload_seasonYear).text =
				entity.cyear.toString() + "·" + translateSeasonKey(
					entity.season!!
				)
			// The existing image is loaded from a URL resized to 200×200 with the small-thumbnail
			// options.
			x.image()
				.bind(
					findViewById(id.upload_imgOld),
					getResizedImageUrl(200, 200, entity.image!!),
					smallThumbOptions
				)
			findViewById<AppCompatImageView>(id.upload_imgOld).setOnClickListener(
				ActionClickListener3(this, entity)
			)
		}
	}

	/**
	 * Posts the bytes of `stream` to the upload endpoint and turns the plain-text reply into
	 * handler messages. Every path, including the catch, ends by sending message 1, and the stream
	 * is closed on both the success and the exception path.
	 */
	fun uploadImageStream(stream: ByteArrayInputStream?) {
		var con: HttpURLConnection? = null
		try {
			// The `ob` value is the current millisecond time directly followed by the commcode;
			// for example 12345 and "X1" give "12345X1".
			val url = URL(
				AppState.uploadUrl
						+ "&com=" + AppState.currentUser!!.company.toString()
						+ "&ot=commodity&ft=pic&ob=" + System.currentTimeMillis()
						+ selectedGoods!!.commcode
			)
			con = url.openConnection() as HttpURLConnection
			// Chunked mode with 128 KiB chunks lets the body be sent without knowing its length in
			// advance; the same size is used for the copy buffer below.
			con.setChunkedStreamingMode(128 * 1024)
			con.doInput = true
			con.doOutput = true
			con.useCaches = false
			con.requestMethod = "POST"
			// Both timeouts are 100,000 ms.
			con.readTimeout = 100000
			con.connectTimeout = 100000
			con.setRequestProperty("Charset", "UTF-8")
			con.setRequestProperty("Connection-Type", "img/jpg")
			con.setRequestProperty("connection", "Keep-Alive")
			val out = DataOutputStream(con.outputStream)
			val bufferOut = ByteArray(128 * 1024)
			var size: Int
			// `read` returns -1 at the end of the stream; each chunk is written with the count
			// actually read.
			while (stream!!.read(bufferOut).also { size = it } != -1) {
				out.write(bufferOut, 0, size)
			}
			out.flush()
			out.close()
			val reader = BufferedReader(InputStreamReader(con.inputStream))
			var line: String? = null
			val res = StringBuilder()
			// Reply lines are joined without separators, so a multi-line reply becomes one string.
			while (reader.readLine()?.also { line = it } != null) {
				res.append(line)
			}
			reader.close()
			stream!!.close()
			con.disconnect()
			// The server answers with the stored image key, or with a size-limit message
			val result = res.toString()
			// An empty reply sends message 1. The size-limit text sends message 2. Any other text
			// is treated as the stored key and passed to `updateGoodsImage` before message 1 is
			// sent.
			if (result == "" || result.isEmpty()) handler.sendEmptyMessage(1)
			else if (result == "图片大小不能大于1M") handler.sendEmptyMessage(2)
			else {
				updateGoodsImage(result)
				handler.sendEmptyMessage(1)
			}
		} catch (e: Exception) {
			logDebug("-------$e")
			stream?.close()
			con?.disconnect()
			handler.post {
				ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
			}
			handler.sendEmptyMessage(1)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			// A null `data` ends the method silently, while a missing "SCAN_RESULT" extra shows
			// the unknown-barcode toast.
			98 -> {
				if (data != null) {
					val stringExtra = data.getStringExtra("SCAN_RESULT")
					if (stringExtra == null) {
						ToastUtils.showToast(
							context,
							2,
							"未知条码"
						)
						return
					}
					when (pendingAction) {
						81 -> {
							// In mode 81 the search UI is hidden before searching with `autoOpen`
							// true, so the first match opens at once.
							this.hideSearchInput()
							this.searchGoods(stringExtra, true)
						}
						377 -> this.queryGoodsByCode(stringExtra)
					}
				}
				return
			}
			3344 -> {
				// When the user has split "568", the selection, search text and picked image are
				// all reset; otherwise a no-permission toast is shown and the screen is left.
				if (CommonUtils.containsSplit(
						AppState.currentUser,
						"568"
					)
				) {
					pickedBitmap = null
					selectedGoods = null
					findViewById<EditText>(id.item_search_et).setText("")
					findViewById<AppCompatImageView>(id.upload_img)
						.setImageResource(R.mipmap.addpicflag)
					findViewById<AppCompatImageView>(id.upload_delete).visibility =
						View.GONE
					updateSureButton()
					showGoods(null)
				} else {
					ToastUtils.showResultToast(
						context,
						10,
						0,
						"没有权限"
					)
					this.onBackPressed()
				}
				return
			}
			111 -> {
				// Only `resultCode` 1 with a serializable "data" extra replaces the selection, but
				// the button is re-evaluated in every case.
				if (resultCode == 1 && data != null && data.getSerializableExtra("data") != null) {
					selectedGoods = data.getSerializableExtra("data") as GoodsEntity
					showGoods(selectedGoods)
				}
				updateSureButton()
				return
			}
		}
		return
	}

	/**
	 * Inflates the layout and wires every view. Two listener classes are used,
	 * `UpLoadImageClickListener` and `UploadImageClickListener`, which differ only in the case of
	 * one letter, and each takes its own index.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activityuploadimg)
		setStatusBarColor(this, R.color.colorHead)
		setStatusBarDarkIcon(this, true)
		findViewById<AppCompatImageView>(id.upLoad_back).setOnClickListener(
			UpLoadImageClickListener(this, 0)
		)
		// The search box starts with the scan icon shown and the confirm text hidden.
		findViewById<TextView>(id.item_search_sure).visibility = View.GONE
		findViewById<AppCompatImageView>(id.item_search_scan).visibility = View.VISIBLE
		findViewById<TextView>(id.item_search_sure).setOnClickListener(
			UploadImageClickListener(this, 1))
		findViewById<AppCompatImageView>(id.item_search_scan).setOnClickListener(
			UpLoadImageClickListener(this, 1))
		findViewById<TextView>(id.up_type).setOnClickListener(
			UploadImageClickListener(this, 2))
		findViewById<EditText>(id.item_search_et).addTextChangedListener(
			UpLoadImageSearchWatcher(this)
		)
		findViewById<EditText>(id.item_search_et).setOnEditorActionListener(
			EditorActionHandler(9, this))
		findViewById<TextView>(id.item_search_add).setOnClickListener(
			UploadImageClickListener(this, 3))
		findViewById<AppCompatImageView>(id.item_search_delete).setOnClickListener(
			UpLoadImageClickListener(this, 2))
		findViewById<AppCompatImageView>(id.upload_img).setOnClickListener(
			UploadImageClickListener(this, 4))
		findViewById<TextView>(id.upload_sure).setOnClickListener(
			UpLoadImageClickListener(this, 3))
		// Orientation 1 is `RecyclerView.VERTICAL`, with no reverse layout.
		findViewById<RecyclerView>(id.upload_rv).layoutManager = LinearLayoutManager(
			context, 1, false
		)
		goodsAdapter = GoodsImageAdapter(
			this,
			UploadImageCallback2(
				this
			))
		findViewById<RecyclerView>(id.upload_rv).adapter = goodsAdapter
		// The picker gets its own `UploadImageCallback2`, separate from the one given to the
		// adapter.
		ImagePicker(this).start(
			this,
			UploadImageCallback2(
				this
			))
		findViewById<View>(id.upload_bg).setOnClickListener(
			UploadImageClickListener(this, 5)
		)
		findViewById<AppCompatImageView>(id.upload_delete).setOnClickListener(
			UploadImageClickListener(this, 0)
		)
		// The crop toggle starts in the state stored for the current account.
		if (context.isCropEnabled(AppState.currentUser!!.account!!)) {
			findViewById<MyToggleButton>(id.upload_toggle)
				?.setToggleOn(true)
		} else findViewById<MyToggleButton>(id.upload_toggle)?.
		setToggleOff(true)
		findViewById<MyToggleButton>(id.upload_toggle).setOnToggleChanged(
			ActivityCallbackRouter(this, 5))
		// Both `pickedBitmap` and `selectedGoods` are still null here, so this call starts the
		// confirm button disabled.
		updateSureButton()
	}

	/**
	 * Enabled only while both a picture and a goods record are chosen, so it must be called after
	 * either value changes.
	 */
	fun updateSureButton() {
		findViewById<TextView>(id.upload_sure)
			.isEnabled = (pickedBitmap != null && selectedGoods != null)
	}

	/**
	 * Hides the search header and its background overlay, closes the soft keyboard using the
	 * search box's window token, then re-evaluates the confirm button.
	 */
	fun hideSearchInput() {
		findViewById<RelativeLayout>(id.upload_hView).visibility = View.GONE
		findViewById<View>(id.upload_bg).visibility = View.GONE
		(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
			.let {
				if (findViewById<EditText>(id.item_search_et) != null) {
					it.hideSoftInputFromWindow(
						findViewById<EditText>(id.item_search_et)
							.windowToken, 0
					)
				}
			}
		updateSureButton()
	}

	companion object {
		const val DEFAULT_FLAG = 0
	}

	/**
	 * Crop engine for the picture selector: each crop runs in UCrop with the bottom controls
	 * hidden, free-style cropping, and a maximum scale multiplier of 100. UCrop is started from
	 * the fragment's activity with the fragment and `requestCode`, so the result goes back to the
	 * fragment under that code.
	 */
	class ImageCropEngine : CropFileEngine {

		override fun onStartCrop(
			fragment: Fragment,
			srcUri: Uri,
			destinationUri: Uri,
			dataSource: ArrayList<String>,
			requestCode: Int
		) {
			val options = UCrop.Options()
			options.setHideBottomControls(true)
			options.setFreeStyleCropEnabled(true)
			options.setMaxScaleMultiplier(100F)
			val crop = UCrop.of(srcUri, destinationUri, dataSource)
			crop.withOptions(options)
			crop.setImageEngine(UCropGlideEngine())
			crop.start(fragment.requireActivity(), fragment, requestCode)
		}

		/**
		 * Lets UCrop load its images through Glide: one overload decodes a bitmap bounded by
		 * `maxWidth`×`maxHeight` for a callback, and the other loads a URL string straight into an
		 * `ImageView`.
		 */
		class UCropGlideEngine : UCropImageEngine {
			override fun loadImage(
				context: Context,
				url: Uri,
				maxWidth: Int,
				maxHeight: Int,
				call: UCropImageEngine.OnCallbackListener<Bitmap?>
			) {
				Glide.with(context)
					.asBitmap()
					.load(url)
					.override(maxWidth, maxHeight)
					.into(
						BitmapCallbackTarget(
							call
						))
			}

			override fun loadImage(context: Context, url: String, imageView: ImageView) {
				Glide.with(context)
					.load(url)
					.into(imageView)
			}

			/**
			 * Passes the decoded bitmap to the listener, or null when the load fails; clearing the
			 * target does nothing.
			 */
			class BitmapCallbackTarget(val listener: UCropImageEngine.OnCallbackListener<Bitmap?>) : CustomTarget<Bitmap>() {
				override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
					listener.onCall(resource)
				}

				override fun onLoadFailed(errorDrawable: Drawable?) {
					listener.onCall(null)
				}

				override fun onLoadCleared(placeholder: Drawable?) {}
			}
		}
	}
}
