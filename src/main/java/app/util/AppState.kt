/*
 * Holds process-wide state for the app in one Kotlin object: the signed-in User, the company and
 * store settings, one shared Gson instance, the IWXAPI handle, a shared goods list, a Notify
 * instance and a large table of server endpoint strings. Most endpoints are vars made by appending
 * a route to appApiUrl or pcApiUrl, which are built from baseUrl. setBaseUrl reassigns baseUrl,
 * then the two prefixes, then the endpoint fields, so later reads see the new server. Many members
 * are second names for the same storage: property delegates forward reads and writes to
 * currentUser, storeSetting or loggedIn, and getter-only vals return another field's current
 * value. A URL string copied out before setBaseUrl runs keeps the old address, since strings are
 * immutable.
 */
package app.util

import android.content.Context
import android.os.Environment
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.CompanySetting
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.Notify
import cn.nornefen.yunsung.entity.StoreSetting
import cn.nornefen.yunsung.entity.User
import com.google.gson.Gson
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.util.ArrayList

/**
 * AppConfig is only another name for the AppState object, so both names read and write the same
 * fields; there is no second copy of this state.
 */
typealias AppConfig = AppState

/**
 * The field initializers below run once, in source order, when the JVM first initializes this
 * object, which happens the first time any member is touched. That is when the yunsung.baseUrl
 * property is read and the update file path is computed, so later changes to either source are not
 * seen by those fields.
 */
object AppState {
    @JvmField
    var currentUser: User? = null
    /** True while the screen is wider than high (ActivityHome, FragmentAtyBase). */
    var loggedIn: Boolean = false
    /**
     * Delegating to this::loggedIn gives isLargeScreen no storage of its own: reading it returns
     * loggedIn and assigning it writes loggedIn, so setting either name changes what the other one
     * reports.
     */
    var isLargeScreen by this::loggedIn
    /**
     * user, current and permissions each delegate to currentUser in the same way, so all three are
     * read-write views of that single User? field; for example, assigning user = u makes current,
     * permissions and getCurrentUser() return u as well, and clearCurrentUser() makes all of them
     * null.
     */
    var user by this::currentUser
    var current by this::currentUser
    /**
     * permissions holds no data of its own; its type is User? because it forwards to currentUser.
     */
    var permissions by this::currentUser
    /**
     * companySetting is an ordinary nullable field with no alias; nothing in this object assigns
     * or clears it, so it stays null until other code sets it, and clearCurrentUser leaves it
     * alone.
     */
    var companySetting: CompanySetting? = null
    /**
     * storeSetting is a static Java field like currentUser; currentStore forwards reads and writes
     * to it, so the two names always hold the same StoreSetting or the same null.
     */
    @JvmField
    var storeSetting: StoreSetting? = null
    var currentStore by this::storeSetting
    /**
     * One Gson instance is created at object initialization and shared; jsonParser, parser,
     * gsonObject and jsonHelper are getters that return this same instance on every read, so no
     * further Gson objects are built through them.
     */
    @JvmField
    val gson = Gson()
    /**
     * Because these are get() properties, Java sees them as getJsonParser() and similar methods on
     * AppState.INSTANCE, while gson itself is reached as a static field.
     */
    val jsonParser get() = gson
    val parser get() = gson
    val gsonObject get() = gson
    val jsonHelper get() = gson
    /**
     * fromJson takes the target class first and the text second, the reverse of Gson's own
     * argument order, and hands both straight to gson.fromJson. For a null or empty json string
     * Gson returns null, and that null comes back typed as T with no check here; text that is not
     * valid JSON for the type makes Gson throw JsonSyntaxException, which is not caught here.
     */
    fun <T> fromJson(type: Class<T>, json: String?): T = gson.fromJson(json, type)
    /** Set by MyApplication.onCreate. */
    var wxapi: IWXAPI? = null
    /**
     * goodsList is one ArrayList for the whole process: the val fixes the reference, but its
     * contents can be changed by any caller, and nothing in this object clears it, not even
     * clearCurrentUser, so items stay until some caller empties the list.
     */
    @JvmField
    val goodsList = ArrayList<GoodsEntity>()
    /**
     * notify is a single Notify instance created once; as a static val it cannot be replaced by
     * another instance.
     */
    @JvmField
    val notify = Notify()
    /**
     * serverPort is a plain val rather than a const, so Java reaches it through a getter;
     * aliasSequence on the next line is a getter that returns this same number.
     */
    val serverPort = 9999
    val aliasSequence get() = serverPort
    /**
     * updateApkPath is built once from the external storage root followed by a fixed folder and
     * file name; it is only a string, and nothing in this object creates the folder or checks that
     * the file exists.
     */
    @JvmField
    val updateApkPath = "${Environment.getExternalStorageDirectory().absolutePath}/MNUpdateAPK/yunsung.apk"

    /*微信appid*/
    @JvmField
    val wechatAppId = "YOUR_WECHAT_APP_ID"
    /*请求url*/
    /** The server address: the system property yunsung.baseUrl when a run sets it, else this default. */
    @JvmField
    var baseUrl: String = System.getProperty("yunsung.baseUrl") ?: "https://agent.vendor.example"
    /** The upload host, likewise overridable by the system property yunsung.uploadHost (read when setBaseUrl rebuilds the addresses). */
    val uploadHost: String get() = System.getProperty("yunsung.uploadHost") ?: "https://files.vendorcloud.example"
    /**
     * pcApiUrl and appApiUrl are each baseUrl plus a fixed path ending in a slash, and most
     * endpoints below are one of them with a route appended. With baseUrl B, appApiUrl is
     * B/api.php/app/ and versionUrl becomes B/api.php/app/version; a B that already ends in a
     * slash gives a doubled slash, since nothing trims it. These two lines must stay below baseUrl
     * and above the endpoints, because each initializer reads fields declared above it.
     */
    var pcApiUrl: String = "$baseUrl/api.php/pcapi/"
    /**
     * appApiUrl feeds most routes; pcApiUrl is used only by the Yshoworder, Ycustom1, Ystockout1
     * and Storeaccount routes.
     */
    var appApiUrl: String = "$baseUrl/api.php/app/"

    /**
     * privacyUrl and userAgreementUrl are fixed vals on their own host; they do not derive from
     * baseUrl, and setBaseUrl leaves them unchanged.
     */
    val privacyUrl = "http://test.vendor.example/privacy.html"
    val userAgreementUrl = "http://test.vendor.example/useragreement.html"

    /**
     * Each endpoint is a var so that setBaseUrl can overwrite it; a new endpoint added here also
     * needs a matching line in setBaseUrl, otherwise it keeps the address from startup after a
     * server switch.
     */
    var versionUrl: String = "${appApiUrl}version"
    /**
     * autoLoginUrl already ends in "?", so a caller appends its query pairs directly, as in
     * autoLoginUrl + "a=1", without adding another "?".
     */
    var autoLoginUrl: String = "${appApiUrl}userlogin/autologin?"
    var homeTobeUrl: String = "${appApiUrl}Home/Tobe"
    var comgroupRecordsUrl: String = "${appApiUrl}comgroup/Records"
    var comgroupEditUrl: String = "${appApiUrl}comgroup/edit"
    var comgroupAddUrl: String = "${appApiUrl}comgroup/add"
    var tplCommListUrl = "${appApiUrl}TplComm/ComTplList"
    /**
     * This host (uploadHost) does not come from baseUrl; setBaseUrl rebuilds the same string. The "?&" means extra parameters can be appended after "isandroid=1" with "&".
     */
    var uploadUrl: String = "$uploadHost/api.php/app/upload/upload?&isandroid=1"
    var commodityAddUrl: String = "${appApiUrl}Commodity/add"
    var commodityEditUrl: String = "${appApiUrl}Commodity/edit"
    var commodityRecordsUrl: String = "${appApiUrl}Commodity/records"
    var allocateCommListUrl: String = "${appApiUrl}allocate/clist"
    var commodityUpImgUrl: String = "${appApiUrl}Commodity/upimg"
    var commodityScanUrl: String = "${appApiUrl}Commodity/scan"
    var commodityInfoUrl: String = "${appApiUrl}Commodity/cinfo"
    var allocateInfoUrl: String = "${appApiUrl}allocate/cinfo"
    var instockRecordsUrl: String = "${appApiUrl}instock/records"
    var instockAddUrl: String = "${appApiUrl}instock/add"
    var instockBinfoUrl: String = "${appApiUrl}instock/binfo"
    /**
     * Route segments differ in letter case between fields, such as instock/Anti beside
     * instock/audit or store/records beside Store/records; the strings are sent exactly as
     * written, so changing case here changes the request path.
     */
    var instockAntiUrl: String = "${appApiUrl}instock/Anti"
    var instockRejectUrl: String = "${appApiUrl}instock/Reject"
    var instockAuditUrl: String = "${appApiUrl}instock/audit"
    var instockDelUrl: String = "${appApiUrl}instock/del"
    var restockRecordsUrl: String = "${appApiUrl}restock/records"
    var restockAddUrl: String = "${appApiUrl}restock/add"
    var restockBinfoUrl: String = "${appApiUrl}restock/binfo"
    var restockAntiUrl: String = "${appApiUrl}restock/Anti"
    var restockRejectUrl: String = "${appApiUrl}restock/Reject"
    var restockAuditUrl: String = "${appApiUrl}restock/audit"
    var restockDelUrl: String = "${appApiUrl}restock/del"
    /**
     * replenishmentSmartUrl is also returned by the bestSaleStoreUrl alias, and predictionBsellUrl
     * by bestSaleGoodsUrl, so those aliases change whenever these fields are reassigned.
     */
    var replenishmentSmartUrl: String = "${appApiUrl}Replenishment/smart"
    var retailComListUrl: String = "${appApiUrl}retail/comlist"
    var retailComStockUrl: String = "${appApiUrl}retail/comstock"
    var stockCommodityUrl: String = "${appApiUrl}stock/commodity"
    var stockStockUrl: String = "${appApiUrl}stock/stock"
    var stockCStockUrl: String = "${appApiUrl}stock/CStock"
    var allocateRecordsUrl: String = "${appApiUrl}allocate/records"
    var allocateAddUrl: String = "${appApiUrl}allocate/add"
    var allocateBinfoUrl: String = "${appApiUrl}allocate/binfo"
    var allocateAuditUrl: String = "${appApiUrl}allocate/audit"
    var allocateRejectUrl: String = "${appApiUrl}allocate/Reject"
    var allocateDelUrl: String = "${appApiUrl}allocate/del"
    var storeRecordsUrl: String = "${appApiUrl}store/records"
    /**
     * storeCapRecordsUrl differs from storeRecordsUrl only by the capital S in Store, and
     * storeListUrl further down holds exactly the same text as storeRecordsUrl. They are separate
     * fields, so reassigning one leaves the others as they were.
     */
    var storeCapRecordsUrl : String = "${appApiUrl}Store/records"
    var storeAddUrl: String = "${appApiUrl}Store/Add"
    var storeEditUrl: String = "${appApiUrl}Store/Edit"
    var memberBrecordsUrl: String = "${appApiUrl}member/Brecords"
    var memberTrecordsUrl: String = "${appApiUrl}member/Trecords"
    var brandRecordsUrl: String = "${appApiUrl}brand/records"
    var brandAddUrl: String = "${appApiUrl}brand/add"
    var brandEditUrl: String = "${appApiUrl}brand/edit"
    var colorRecordsUrl: String = "${appApiUrl}color/records"
    var colorAddUrl: String = "${appApiUrl}color/add"
    var colorEditUrl: String = "${appApiUrl}color/edit"
    var fabricRecordsUrl: String = "${appApiUrl}fabric/records"
    var fabricAddUrl: String = "${appApiUrl}fabric/add"
    var fabricEditUrl: String = "${appApiUrl}fabric/edit"
    var sizeRecordsUrl: String = "${appApiUrl}size/records"
    var sizeAddUrl: String = "${appApiUrl}size/add"
    var sizeEditUrl: String = "${appApiUrl}size/edit"
    @JvmField
    var sortRecordsUrl: String = "${appApiUrl}sort/records"
    var sortSortAllUrl: String = "${appApiUrl}sort/sortall"
    var sortAddUrl: String = "${appApiUrl}sort/add"
    var sortEditUrl: String = "${appApiUrl}sort/edit"
    var sizeGroupRecordsUrl: String = "${appApiUrl}sizegroup/records"
    var sizeGroupAddUrl: String = "${appApiUrl}sizegroup/add"
    var sizeGroupEditUrl: String = "${appApiUrl}sizegroup/edit"
    var supplierRecordsUrl: String = "${appApiUrl}supplier/records"
    var supplierAddUrl: String = "${appApiUrl}supplier/add"
    var supplierEditUrl: String = "${appApiUrl}supplier/edit"
    var storeListUrl: String = "${appApiUrl}store/records"
    var retailsStoreUrl: String = "${appApiUrl}retails/store"
    var retailsSortUrl: String = "${appApiUrl}retails/sort"
    var retailsBrandUrl: String = "${appApiUrl}retails/brand"
    var retailsCommodityUrl: String = "${appApiUrl}retails/Commodity"
    var retailsCashierUrl: String = "${appApiUrl}retails/cashier"
    var retailsBillsUrl: String = "${appApiUrl}retails/bills"
    var retailsBinfoUrl: String = "${appApiUrl}retails/binfo"
    var retailsGuideUrl: String = "${appApiUrl}retails/guide"
    var retailsSeasonUrl: String = "${appApiUrl}retails/season"
    /**
     * retailsCommodityListUrl holds the same path as retailsCommodityUrl; in the same way,
     * wholeInvalidAltUrl repeats wholeInvalidUrl, yshoworderOrderListUrl repeats
     * yshoworderOrderUrl and yshoworderInfoListUrl repeats yshoworderOrderInfoUrl. setBaseUrl
     * rebuilds both fields of each pair, so they still match after a switch.
     */
    var retailsCommodityListUrl: String = "${appApiUrl}retails/Commodity"
    var profitStatUrl: String = "${appApiUrl}profit/stat"
    var profitStoreUrl: String = "${appApiUrl}profit/store"
    var profitCommodityUrl: String = "${appApiUrl}profit/Commodity"
    var profitBrandUrl: String = "${appApiUrl}profit/brand"
    var profitSortUrl: String = "${appApiUrl}profit/sort"
    var memgroupRecordsUrl: String = "${appApiUrl}memgroup/Records"
    var memgroupAddUrl: String = "${appApiUrl}memgroup/add"
    var memgroupEditUrl: String = "${appApiUrl}memgroup/edit"
    var msettingRecordsUrl: String = "${appApiUrl}msetting/Records"
    var memberAddUrl: String = "${appApiUrl}member/add"
    var memberRecordsUrl: String = "${appApiUrl}member/Records"
    var memberInfoUrl: String = "${appApiUrl}member/minfo"
    var memberDetailUrl: String = "${appApiUrl}member/mdetail"
    var retailGuideUrl: String = "${appApiUrl}retail/guide"
    var noticeRecordsUrl: String = "${appApiUrl}notice/Records"
    var noticeDelUrl: String = "${appApiUrl}notice/del"
    var noticeReadUrl: String = "${appApiUrl}notice/read"
    var noticeUnreadUrl: String = "${appApiUrl}notice/unread"
    var mediaRecordsUrl: String = "${appApiUrl}Media/Records"
    var predictionBsellUrl: String = "${appApiUrl}prediction/Bsell"
    var topSaleUrl: String = "${appApiUrl}top/sale"
    var ucenterUpwdUrl: String = "${appApiUrl}ucenter/Upwd"
    var voucherVoucherUrl: String = "${appApiUrl}voucher/voucher"
    var voucherAvailableUrl: String = "${appApiUrl}voucher/Available"
    var voucherCollectUrl: String = "${appApiUrl}voucher/collect"
    var voucherAddUrl: String = "${appApiUrl}voucher/add"
    var voucherEditUrl: String = "${appApiUrl}voucher/edit"
    var voucherVrecordUrl: String = "${appApiUrl}voucher/vrecord"
    var retailSaleUrl: String = "${appApiUrl}retail/sale"
    var retailScanCodeUrl: String = "${appApiUrl}retail/ScanCode"
    var retailPrintUrl: String = "${appApiUrl}retail/print"
    var allocatePrintUrl: String = "${appApiUrl}allocate/print0"
    var homeCashisUrl: String = "${appApiUrl}Home/cashis"
    var instockIcomlistUrl: String = "${appApiUrl}instock/icomlist"
    var commodityReferUrl: String = "${appApiUrl}Commodity/refer"
    var commodityRimportUrl: String = "${appApiUrl}Commodity/Rimport"
    var instockStocktoaddUrl: String = "${appApiUrl}instock/stocktoadd"
    var yshoworderOrderUrl = "${pcApiUrl}Yshoworder/order"
    var yshoworderOrderInfoUrl = "${pcApiUrl}Yshoworder/order_info"
    var ycustomCustomerEntityUrl = "${pcApiUrl}Ycustom1/customer_entity"
    var ycustomCustomUrl = "${pcApiUrl}Ycustom1/custom"
    var ycustomChangCreditUrl = "${pcApiUrl}Ycustom1/custom_chang_credit"
    var ystockoutCommodityUrl = "${pcApiUrl}Ystockout1/commodity"
    var ystockoutCustomEntityInfoUrl = "${pcApiUrl}Ystockout1/custom_entity_info"
    var ystockoutCreateCustomEntityUrl = "${pcApiUrl}Ystockout1/create_custom_entity"
    var ystockoutUserAccountListUrl = "${pcApiUrl}Ystockout1/user_account_list"
    var ycustomChangCustomEntityUrl = "${pcApiUrl}Ycustom1/chang_custom_entity"
    var ystockoutCreateCustomUrl = "${pcApiUrl}Ystockout1/create_custom"
    var ycustomChangCustomUrl = "${pcApiUrl}Ycustom1/chang_custom"
    var yshoworderOrderListUrl = "${pcApiUrl}Yshoworder/order"
    var ystockoutCheckUrl = "${pcApiUrl}Ystockout1/check"
    var yshoworderInfoListUrl = "${pcApiUrl}Yshoworder/order_info"
    var ystockoutDeleteUrl = "${pcApiUrl}Ystockout1/delete"
    var yshoworderGroupByStoreUrl = "${pcApiUrl}Yshoworder/order_groud_by_store"
    var yshoworderSettingComgroupUrl = "${pcApiUrl}Yshoworder/setting_comgroup"
    var yshoworderOrderStoreUrl = "${pcApiUrl}Yshoworder/order_store"
    /** The bill as an HTML file, fetched with whid (ActivityWholeInStoreDetails). */
    var yshoworderOrderHtmlUrl = "${pcApiUrl}Yshoworder/order_html"
    var  retailPrintWholeUrl : String = "${appApiUrl}retail/PrintWhole"
    var  retailSettingPrintTemplateUrl : String = "${appApiUrl}retail/settingPrintTemplate"
    var  retailChangPrintTemplateUrl : String = "${appApiUrl}retail/changPrintTemplate"
    var  retailPrintTemplateListUrl : String = "${appApiUrl}retail/printTemplateList"
    var  retailDeletePrintTemplateUrl : String = "${appApiUrl}retail/deletePrintTemplate"
    var  retailsCommodityInSubordinateUrl : String = "${appApiUrl}retails/CommodityInSubordinate"
    /**
     * yshoworderOrderSearchUrl is the target of the selsaNixUrl alias below, so editing this path
     * also changes what that alias returns.
     */
    var yshoworderOrderSearchUrl :String = "${pcApiUrl}Yshoworder/orderSearch"
    var storeaccountAccountTypeUrl:String = "${pcApiUrl}Storeaccount/accounttype"
    var storeaccountAddUrl:String = "${pcApiUrl}Storeaccount/add"
    var storeaccountDetailTypeUrl:String = "${pcApiUrl}Storeaccount/detailtype"
    var storeaccountEditUrl:String = "${pcApiUrl}Storeaccount/edit"
    var storeaccountDelUrl:String = "${pcApiUrl}Storeaccount/del"
    var customerAddCusUrl:String = "${appApiUrl}customer/addcus"
    var  wholeCommlistUrl:String = "${appApiUrl}Whole/Commlist"
    var  wholeOperatorUrl:String = "${appApiUrl}Whole/Operator"
    var  wholeNewBillUrl:String = "${appApiUrl}Whole/NewBill"
    /**
     * wholenewNewBillUrl uses the wholenew route and wholeNewBillUrl uses Whole, so they are two
     * distinct endpoints, not copies of one.
     */
    var  wholenewNewBillUrl:String = "${appApiUrl}wholenew/NewBill"
    var  wholeInvalidUrl:String = "${appApiUrl}Whole/Invalid"
    var  wholeCusListUrl:String = "${appApiUrl}Whole/CusList"
    var  wholeWlistUrl:String = "${appApiUrl}Whole/Wlist"
    var  wholeDetailUrl:String = "${appApiUrl}Whole/Detail"
    var  wholeDelUrl:String = "${appApiUrl}Whole/Del"
    var wholestatWstatUrl : String = "${appApiUrl}Wholestat/Wstat"
    var  customerCListUrl:String = "${appApiUrl}Customer/CList"
    var  customeaccountAlistUrl:String = "${appApiUrl}Customeraccount/Alist"
    var  customeraccountAddUrl:String = "${appApiUrl}Customeraccount/Add"
    var  commtplTplListUrl:String = "${appApiUrl}Commtpl/TplList"
    var  commtplAddUrl:String = "${appApiUrl}Commtpl/Add"
    var  commtplEditUrl :String = "${appApiUrl}Commtpl/Edit"
    var  commtplDelUrl : String = "${appApiUrl}Commtpl/Del"
    var  userUListUrl : String = "${appApiUrl}User/UList"
    var  userAddUrl : String = "${appApiUrl}User/Add"
    var  commodityDelUrl : String = "${appApiUrl}Commodity/Del"
    var  roleCascadeUrl : String = "${appApiUrl}role/cascade"
    var  roleEditUrl : String = "${appApiUrl}role/Edit"
    var  roleAddUrl : String = "${appApiUrl}role/Add"
    var commodityviewDetailUrl : String = "${appApiUrl}Commodityview/Detail"
    var commodityviewBranchDetailUrl : String = "${appApiUrl}Commodityview/BranchDetail"
    var  wholeInvalidAltUrl : String = "${appApiUrl}Whole/Invalid"
    var  userEditUrl : String = "${appApiUrl}User/Edit"
    var wholeRedoUrl : String = "${appApiUrl}Whole/Redo"
    var customerSListUrl : String = "${appApiUrl}Customer/SList"
    var customerEditShopUrl : String = "${appApiUrl}Customer/Editshop"
    var customerEditUrl : String = "${appApiUrl}Customer/Edit"
    var branchstockBstockUrl : String = "${appApiUrl}Branchstock/Bstock"
    var customerviewHomeUrl : String = "${appApiUrl}Customerview/Home"
    var customerviewCstatUrl : String = "${appApiUrl}Customerview/Cstat"
    var customerviewAssignedcusUrl : String = "${appApiUrl}Customerview/Assignedcus"
    var menucollectionCurrolemenuUrl :String = "${appApiUrl}Menucollection/Currolemenu"
    var roleDelUrl :String = "${appApiUrl}Role/Del"
    var comgroupDelUrl :String = "${appApiUrl}Comgroup/Del"
    var memgroupDelUrl :String = "${appApiUrl}Memgroup/Del"
    var ucenterAddUrl : String = "${appApiUrl}Ucenter/Add"
    var grabImportUrl : String = "${appApiUrl}Grab/Import"
    var  stockIStockUrl : String = "${appApiUrl}stock/iStock"
    var  commodityCattrUrl : String = "${appApiUrl}Commodity/Cattr"
    var  wholesaleContentUrl : String = "${appApiUrl}Wholesale/content"
    var memberanalysisTopPurchaseUrl : String = "${appApiUrl}Memberanalysis/TopPurchase"
    var  msettingAddUrl : String = "${appApiUrl}Msetting/Add"
    var  plabelLabelUrl : String = "${appApiUrl}Plabel/Label"
    var  mchargeRecordsUrl : String = "${appApiUrl}Mcharge/Records"
    var  chargeChargeUrl : String = "${appApiUrl}Charge/Charge"
    var scheckRecordsUrl : String = "${appApiUrl}Scheck/Records"
    var scheckScaleUrl : String = "${appApiUrl}scheck/scale"
    var scheckAscaleUrl : String = "${appApiUrl}scheck/ascale"
    var scheckSaveUrl : String = "${appApiUrl}scheck/save"
    var scheckDelUrl : String = "${appApiUrl}Scheck/Del"
    var scheckMergeUrl : String = "${appApiUrl}Scheck/Merge"
    var scheckInfoUrl : String = "${appApiUrl}Scheck/Info"
    var scheckRejectUrl : String = "${appApiUrl}Scheck/Reject"
    var scheckInvalidUrl : String = "${appApiUrl}Scheck/Invalid"
    var scheckValidUrl : String = "${appApiUrl}Scheck/Valid"
    var mchargeAddUrl : String = "${appApiUrl}Mcharge/Add"
    var mchargeDelUrl : String = "${appApiUrl}Mcharge/Del"
    var mchargeEditUrl : String = "${appApiUrl}Mcharge/EDIT"
    var voucherVrecordCapUrl : String = "${appApiUrl}Voucher/Vrecord"
    var chargeHistoryUrl :String = "${appApiUrl}Charge/History"
    /***登录*/
    var userloginPreUrl = "${appApiUrl}userlogin/UserLoginPre"
    /**
     * userloginPreUrl and userloginDefaultAccountLoginUrl are also reached through the
     * userLoginPre and loginDefaultAccountLoginUrl aliases below.
     */
    var userloginDefaultAccountLoginUrl = "${appApiUrl}userlogin/DefaultAccountLogin"
    var  wholeAndroidUrl : String = "${appApiUrl}Whole/android"
    var  wholestatCustomerIndexUrl : String = "${appApiUrl}Wholestat/CustomerIndex"
    var  retailsSpecUrl : String = "${appApiUrl}Retails/Spec"

    /* The same addresses under the names other callers use */
    val loginDefaultAccountLoginUrl get() = userloginDefaultAccountLoginUrl
    /**
     * Each alias is a get() property with no field of its own, so it reads its target at the
     * moment of the call; after setBaseUrl, scanCodeUrl for example returns the rebuilt
     * retailScanCodeUrl with no extra step. Several aliases share one target: scanCodeUrl and
     * searchGoodsUrl both return retailScanCodeUrl, and URL_STOCK_LOWER, branchBstock and
     * branchStockBstockUrl all return branchstockBstockUrl. The aliases are read-only; to change
     * an address, assign the target field.
     */
    val userLoginPre get() = userloginPreUrl
    val clearMessageUrl get() = noticeDelUrl
    val goodsDetailUrl get() = commodityInfoUrl
    val goodsStockUrl get() = stockCStockUrl
    val goodsStoreSearchUrl get() = stockStockUrl
    val sizeStockUrl get() = stockIStockUrl
    val goodsSupplierUrl get() = wholestatCustomerIndexUrl
    val goodsListUrl get() = retailComListUrl
    val searchGoodsUrl get() = retailScanCodeUrl
    val scanCodeUrl get() = retailScanCodeUrl
    val vipListUrl get() = memberRecordsUrl
    val addVipToGroupUrl get() = memberInfoUrl
    val printBillUrl get() = retailPrintUrl
    val infoUrl get() = wholesaleContentUrl
    val updateCreditUrl get() = ycustomChangCreditUrl
    val wholeRecordUrl get() = wholeDelUrl
    val wholeStatWSTatUrl get() = wholestatWstatUrl
    /**
     * wholeStatWSTatUrl and wholestat_wstat both forward to wholestatWstatUrl, so all three names
     * always give the same string.
     */
    val wholestat_wstat get() = wholestatWstatUrl
    val selsaNixUrl get() = yshoworderOrderSearchUrl
    val bestSaleStoreUrl get() = replenishmentSmartUrl
    val bestSaleGoodsUrl get() = predictionBsellUrl
    val URL_STOCK_LOWER get() = branchstockBstockUrl
    val branchBstock get() = branchstockBstockUrl
    val branchStockBstockUrl get() = branchstockBstockUrl
    val URL_VIEW_CST get() = customerviewCstatUrl
    val urlWholeInGoods get() = yshoworderInfoListUrl
    val urlWholeInHtml get() = yshoworderOrderHtmlUrl
    val urlWholeTicket get() = retailPrintWholeUrl
    val memberanalysisTop_PurchaseUrl get() = memberanalysisTopPurchaseUrl
    val addStaffUrl get() = userAddUrl
    val scschekc_ascale get() = scheckAscaleUrl
    val goodsSearchUrl get() = ystockoutCommodityUrl
    /**
     * The four UPURL_STOREACCOUNT names map to the pcApiUrl Storeaccount routes for account type,
     * add, edit and delete; storeaccountDetailTypeUrl has no alias.
     */
    val UPURL_STOREACCOUNT_COLLECTION_NEW get() = storeaccountAccountTypeUrl
    val UPURL_STOREACCOUNT_COLLECTION_ADD get() = storeaccountAddUrl
    val UPURL_STOREACCOUNT_COLLECTION_MODIFY get() = storeaccountEditUrl
    val UPURL_STOREACCOUNT_COLLECTION_DELETE get() = storeaccountDelUrl

    /*切换服务器地址，重新生成可变的接口地址*/
    fun setBaseUrl(baseUrl: String) {
        // The new root is assigned first, then the two prefixes, then the endpoints, so every
        // later line reads the new appApiUrl or pcApiUrl; moving the prefix lines lower would
        // rebuild the earlier endpoints from the old server. The parameter shadows the property,
        // hence this.baseUrl. Nothing validates or trims the argument: an empty string yields
        // relative paths such as /api.php/app/version, and calling again with the same value just
        // rebuilds identical strings.
        this.baseUrl = baseUrl
        appApiUrl = "$baseUrl/api.php/app/"
        pcApiUrl = "$baseUrl/api.php/pcapi/"
        // The endpoint assignments that follow repeat the templates from the declarations; if a
        // declaration's path is edited, its line here needs the same edit, or that address changes
        // meaning after the first server switch.
        autoLoginUrl = "${appApiUrl}userlogin/autologin?"
        homeTobeUrl = "${appApiUrl}Home/Tobe"
        comgroupRecordsUrl = "${appApiUrl}comgroup/Records"
        comgroupEditUrl = "${appApiUrl}comgroup/edit"
        comgroupAddUrl = "${appApiUrl}comgroup/add"
        // Because uploadHost is a getter, a yunsung.uploadHost property set after startup reaches
        // uploadUrl only when setBaseUrl runs; until then uploadUrl keeps the host that was read
        // at initialization.
        val upurl = "/api.php/app/upload/upload?&isandroid=1"
        uploadUrl = uploadHost + upurl
        commodityAddUrl = "${appApiUrl}Commodity/add"
        commodityEditUrl = "${appApiUrl}Commodity/edit"
        commodityRecordsUrl = "${appApiUrl}Commodity/records"
        allocateCommListUrl = "${appApiUrl}allocate/clist"
        commodityUpImgUrl = "${appApiUrl}Commodity/upimg"
        commodityScanUrl = "${appApiUrl}Commodity/scan"
        commodityInfoUrl = "${appApiUrl}Commodity/cinfo"
        allocateInfoUrl = "${appApiUrl}allocate/cinfo"
        instockRecordsUrl = "${appApiUrl}instock/records"
        instockAddUrl = "${appApiUrl}instock/add"
        instockBinfoUrl = "${appApiUrl}instock/binfo"
        instockAntiUrl = "${appApiUrl}instock/Anti"
        instockRejectUrl = "${appApiUrl}instock/Reject"
        instockAuditUrl = "${appApiUrl}instock/audit"
        instockDelUrl = "${appApiUrl}instock/del"
        restockRecordsUrl = "${appApiUrl}restock/records"
        restockAddUrl = "${appApiUrl}restock/add"
        restockBinfoUrl = "${appApiUrl}restock/binfo"
        restockAntiUrl = "${appApiUrl}restock/Anti"
        restockRejectUrl = "${appApiUrl}restock/Reject"
        restockAuditUrl = "${appApiUrl}restock/audit"
        restockDelUrl = "${appApiUrl}restock/del"
        replenishmentSmartUrl = "${appApiUrl}Replenishment/smart"
        retailComListUrl = "${appApiUrl}retail/comlist"
        retailComStockUrl = "${appApiUrl}retail/comstock"
        stockCommodityUrl = "${appApiUrl}stock/commodity"
        stockStockUrl = "${appApiUrl}stock/stock"
        stockCStockUrl = "${appApiUrl}stock/CStock"
        allocateRecordsUrl = "${appApiUrl}allocate/records"
        allocateAddUrl = "${appApiUrl}allocate/add"
        allocateBinfoUrl = "${appApiUrl}allocate/binfo"
        allocateAuditUrl = "${appApiUrl}allocate/audit"
        allocateRejectUrl = "${appApiUrl}allocate/Reject"
        allocateDelUrl = "${appApiUrl}allocate/del"
        // storeRecordsUrl and storeListUrl are assigned on separate lines with the same template,
        // which keeps the two equal after a switch.
        storeRecordsUrl = "${appApiUrl}store/records"
        memberBrecordsUrl = "${appApiUrl}member/Brecords"
        memberTrecordsUrl = "${appApiUrl}member/Trecords"
        brandRecordsUrl = "${appApiUrl}brand/records"
        brandAddUrl = "${appApiUrl}brand/add"
        brandEditUrl = "${appApiUrl}brand/edit"
        colorRecordsUrl = "${appApiUrl}color/records"
        colorAddUrl = "${appApiUrl}color/add"
        colorEditUrl = "${appApiUrl}color/edit"
        fabricRecordsUrl = "${appApiUrl}fabric/records"
        fabricAddUrl = "${appApiUrl}fabric/add"
        fabricEditUrl = "${appApiUrl}fabric/edit"
        sizeRecordsUrl = "${appApiUrl}size/records"
        sizeAddUrl = "${appApiUrl}size/add"
        sizeEditUrl = "${appApiUrl}size/edit"
        sortRecordsUrl = "${appApiUrl}sort/records"
        sortAddUrl = "${appApiUrl}sort/add"
        sortEditUrl = "${appApiUrl}sort/edit"
        sizeGroupRecordsUrl = "${appApiUrl}sizegroup/records"
        sizeGroupAddUrl = "${appApiUrl}sizegroup/add"
        sizeGroupEditUrl = "${appApiUrl}sizegroup/edit"
        supplierRecordsUrl = "${appApiUrl}supplier/records"
        supplierAddUrl = "${appApiUrl}supplier/add"
        supplierEditUrl = "${appApiUrl}supplier/edit"
        storeListUrl = "${appApiUrl}store/records"
        retailsStoreUrl = "${appApiUrl}retails/store"
        retailsSortUrl = "${appApiUrl}retails/sort"
        retailsBrandUrl = "${appApiUrl}retails/brand"
        retailsCommodityUrl = "${appApiUrl}retails/Commodity"
        retailsCashierUrl = "${appApiUrl}retails/cashier"
        retailsBillsUrl = "${appApiUrl}retails/bills"
        retailsBinfoUrl = "${appApiUrl}retails/binfo"
        retailsGuideUrl = "${appApiUrl}retails/guide"
        retailsSeasonUrl = "${appApiUrl}retails/season"
        retailsCommodityListUrl = "${appApiUrl}retails/Commodity"
        profitStatUrl = "${appApiUrl}profit/stat"
        profitStoreUrl = "${appApiUrl}profit/store"
        profitCommodityUrl = "${appApiUrl}profit/Commodity"
        profitBrandUrl = "${appApiUrl}profit/brand"
        profitSortUrl = "${appApiUrl}profit/sort"
        memgroupRecordsUrl = "${appApiUrl}memgroup/Records"
        memgroupAddUrl = "${appApiUrl}memgroup/add"
        memgroupEditUrl = "${appApiUrl}memgroup/edit"
        msettingRecordsUrl = "${appApiUrl}msetting/Records"
        memberAddUrl = "${appApiUrl}member/add"
        memberRecordsUrl = "${appApiUrl}member/Records"
        memberInfoUrl = "${appApiUrl}member/minfo"
        memberDetailUrl = "${appApiUrl}member/mdetail"
        retailGuideUrl = "${appApiUrl}retail/guide"
        noticeRecordsUrl = "${appApiUrl}notice/Records"
        noticeDelUrl = "${appApiUrl}notice/del"
        noticeReadUrl = "${appApiUrl}notice/read"
        noticeUnreadUrl = "${appApiUrl}notice/unread"
        mediaRecordsUrl = "${appApiUrl}Media/Records"
        predictionBsellUrl = "${appApiUrl}prediction/Bsell"
        topSaleUrl = "${appApiUrl}top/sale"
        ucenterUpwdUrl = "${appApiUrl}ucenter/Upwd"
        voucherVoucherUrl = "${appApiUrl}voucher/voucher"
        voucherAvailableUrl = "${appApiUrl}voucher/Available"
        voucherCollectUrl = "${appApiUrl}voucher/collect"
        voucherAddUrl = "${appApiUrl}voucher/add"
        voucherEditUrl = "${appApiUrl}voucher/edit"
        voucherVrecordUrl = "${appApiUrl}voucher/vrecord"
        retailSaleUrl = "${appApiUrl}retail/sale"
        retailScanCodeUrl = "${appApiUrl}retail/ScanCode"
        retailPrintUrl = "${appApiUrl}retail/print"
        allocatePrintUrl = "${appApiUrl}allocate/print0"
        homeCashisUrl = "${appApiUrl}Home/cashis"
        instockIcomlistUrl = "${appApiUrl}instock/icomlist"
        commodityReferUrl = "${appApiUrl}Commodity/refer"
        commodityRimportUrl = "${appApiUrl}Commodity/Rimport"
        instockStocktoaddUrl = "${appApiUrl}instock/stocktoadd"
        wholeCommlistUrl = "${appApiUrl}Whole/Commlist"
        wholeOperatorUrl = "${appApiUrl}Whole/Operator"
        wholeNewBillUrl = "${appApiUrl}Whole/NewBill"
        wholeCusListUrl = "${appApiUrl}Whole/CusList"
        customerAddCusUrl = "${appApiUrl}customer/addcus"
        wholeWlistUrl = "${appApiUrl}Whole/Wlist"
        wholeDetailUrl = "${appApiUrl}Whole/Detail"
        wholeDelUrl = "${appApiUrl}Whole/Del"
        wholestatWstatUrl = "${appApiUrl}Wholestat/Wstat"
        customerCListUrl = "${appApiUrl}Customer/CList"
        customeaccountAlistUrl = "${appApiUrl}Customeraccount/Alist"
        customeraccountAddUrl = "${appApiUrl}Customeraccount/Add"
        wholeInvalidUrl = "${appApiUrl}Whole/Invalid"
        commtplTplListUrl = "${appApiUrl}Commtpl/TplList"
        commtplAddUrl = "${appApiUrl}Commtpl/Add"
        commtplEditUrl = "${appApiUrl}Commtpl/Edit"
        commtplDelUrl = "${appApiUrl}Commtpl/Del"
        userUListUrl = "${appApiUrl}User/UList"
        userAddUrl = "${appApiUrl}User/Add"
        wholeAndroidUrl = "${appApiUrl}Whole/android"
        roleCascadeUrl = "${appApiUrl}role/cascade"
        commodityviewDetailUrl = "${appApiUrl}Commodityview/Detail"
        userEditUrl = "${appApiUrl}User/Edit"
        wholeInvalidAltUrl = "${appApiUrl}Whole/Invalid"
        wholeRedoUrl = "${appApiUrl}Whole/Redo"
        customerSListUrl = "${appApiUrl}Customer/SList"
        customerEditShopUrl = "${appApiUrl}Customer/Editshop"
        customerEditUrl = "${appApiUrl}Customer/Edit"
        branchstockBstockUrl = "${appApiUrl}Branchstock/Bstock"
        commodityviewBranchDetailUrl = "${appApiUrl}Commodityview/BranchDetail"
        customerviewHomeUrl = "${appApiUrl}Customerview/Home"
        customerviewCstatUrl = "${appApiUrl}Customerview/Cstat"
        customerviewAssignedcusUrl = "${appApiUrl}Customerview/Assignedcus"
        menucollectionCurrolemenuUrl = "${appApiUrl}Menucollection/Currolemenu"
        storeAddUrl = "${appApiUrl}Store/Add"
        storeCapRecordsUrl = "${appApiUrl}Store/records"
        storeEditUrl = "${appApiUrl}Store/Edit"
        roleEditUrl = "${appApiUrl}role/Edit"
        roleAddUrl = "${appApiUrl}role/Add"
        comgroupDelUrl =  "${appApiUrl}Comgroup/Del"
        memgroupDelUrl  = "${appApiUrl}Memgroup/Del"
        commodityDelUrl   = "${appApiUrl}Commodity/Del"
        roleDelUrl =   "${appApiUrl}Role/Del"
        ucenterAddUrl =  "${appApiUrl}Ucenter/Add"
        grabImportUrl = "${appApiUrl}Grab/Import"
        stockIStockUrl = "${appApiUrl}stock/iStock"
        commodityCattrUrl = "${appApiUrl}Commodity/Cattr"
        wholesaleContentUrl = "${appApiUrl}Wholesale/content"
        wholenewNewBillUrl = "${appApiUrl}wholenew/NewBill"
        retailPrintWholeUrl = "${appApiUrl}retail/PrintWhole"
        sortSortAllUrl = "${appApiUrl}sort/sortall"
        retailSettingPrintTemplateUrl = "${appApiUrl}retail/settingPrintTemplate"
        retailChangPrintTemplateUrl = "${appApiUrl}retail/changPrintTemplate"
        retailPrintTemplateListUrl = "${appApiUrl}retail/printTemplateList"
        retailDeletePrintTemplateUrl = "${appApiUrl}retail/deletePrintTemplate"
        retailsCommodityInSubordinateUrl = "${appApiUrl}retails/CommodityInSubordinate"
        yshoworderOrderSearchUrl = "${pcApiUrl}Yshoworder/orderSearch"
        storeaccountAccountTypeUrl = "${pcApiUrl}Storeaccount/accounttype"
        storeaccountAddUrl = "${pcApiUrl}Storeaccount/add"
        storeaccountDetailTypeUrl = "${pcApiUrl}Storeaccount/detailtype"
        storeaccountEditUrl = "${pcApiUrl}Storeaccount/edit"
        storeaccountDelUrl = "${pcApiUrl}Storeaccount/del"
        memberanalysisTopPurchaseUrl = "${appApiUrl}Memberanalysis/TopPurchase"
        msettingAddUrl = "${appApiUrl}Msetting/Add"
        plabelLabelUrl = "${appApiUrl}Plabel/Label"
        mchargeRecordsUrl = "${appApiUrl}Mcharge/Records"
        chargeChargeUrl = "${appApiUrl}Charge/Charge"
        scheckRecordsUrl = "${appApiUrl}Scheck/Records"
        scheckScaleUrl = "${appApiUrl}scheck/scale"
        scheckMergeUrl = "${appApiUrl}Scheck/Merge"
        scheckAscaleUrl = "${appApiUrl}scheck/ascale"
        scheckDelUrl = "${appApiUrl}Scheck/Del"
        scheckInfoUrl = "${appApiUrl}Scheck/Info"
        scheckSaveUrl = "${appApiUrl}scheck/save"
        scheckRejectUrl = "${appApiUrl}Scheck/Reject"
        mchargeAddUrl = "${appApiUrl}Mcharge/Add"
        mchargeDelUrl = "${appApiUrl}Mcharge/Del"
        mchargeEditUrl = "${appApiUrl}Mcharge/EDIT"
        wholestatCustomerIndexUrl = "${appApiUrl}Wholestat/CustomerIndex"
        voucherVrecordCapUrl = "${appApiUrl}Voucher/Vrecord"
        scheckInvalidUrl = "${appApiUrl}Scheck/Invalid"
        scheckValidUrl = "${appApiUrl}Scheck/Valid"
        retailsSpecUrl = "${appApiUrl}Retails/Spec"
        chargeHistoryUrl= "${appApiUrl}Charge/History"
        // versionUrl and tplCommListUrl are rebuilt near the end; their position among the
        // endpoint lines has no effect, because each line reads only appApiUrl or pcApiUrl, and
        // both are already set by this point.
        versionUrl = "${appApiUrl}version"
        tplCommListUrl = "${appApiUrl}TplComm/ComTplList"
        userloginPreUrl = "${appApiUrl}userlogin/UserLoginPre"
        userloginDefaultAccountLoginUrl = "${appApiUrl}userlogin/DefaultAccountLogin"
        // These Yshoworder, Ycustom1 and Ystockout1 routes take the pc prefix; with baseUrl B,
        // yshoworderOrderUrl becomes B/api.php/pcapi/Yshoworder/order.
        yshoworderOrderUrl = "${pcApiUrl}Yshoworder/order"
        yshoworderOrderInfoUrl = "${pcApiUrl}Yshoworder/order_info"
        ycustomCustomerEntityUrl = "${pcApiUrl}Ycustom1/customer_entity"
        ycustomCustomUrl = "${pcApiUrl}Ycustom1/custom"
        ycustomChangCreditUrl = "${pcApiUrl}Ycustom1/custom_chang_credit"
        ystockoutCommodityUrl = "${pcApiUrl}Ystockout1/commodity"
        ystockoutCustomEntityInfoUrl = "${pcApiUrl}Ystockout1/custom_entity_info"
        ystockoutCreateCustomEntityUrl = "${pcApiUrl}Ystockout1/create_custom_entity"
        ystockoutUserAccountListUrl = "${pcApiUrl}Ystockout1/user_account_list"
        ycustomChangCustomEntityUrl = "${pcApiUrl}Ycustom1/chang_custom_entity"
        ystockoutCreateCustomUrl = "${pcApiUrl}Ystockout1/create_custom"
        ycustomChangCustomUrl = "${pcApiUrl}Ycustom1/chang_custom"
        yshoworderOrderListUrl = "${pcApiUrl}Yshoworder/order"
        ystockoutCheckUrl = "${pcApiUrl}Ystockout1/check"
        yshoworderInfoListUrl = "${pcApiUrl}Yshoworder/order_info"
        ystockoutDeleteUrl = "${pcApiUrl}Ystockout1/delete"
        yshoworderGroupByStoreUrl = "${pcApiUrl}Yshoworder/order_groud_by_store"
        yshoworderSettingComgroupUrl = "${pcApiUrl}Yshoworder/setting_comgroup"
        yshoworderOrderStoreUrl = "${pcApiUrl}Yshoworder/order_store"
        yshoworderOrderHtmlUrl = "${pcApiUrl}Yshoworder/order_html"
    }

    fun getSortRecordsUrl() = sortRecordsUrl

    /**
     * getWechatAppId returns the fixed wechatAppId val, which setBaseUrl does not touch.
     */
    fun getWechatAppId(): String {
        return wechatAppId
    }


    /**
     * getSortLabel maps the level text to a localized string: "TopSort" gives R.string.topSort,
     * "SecSort" gives R.string.secSort, and any other value, including an empty string or a
     * different letter case such as "topsort", falls through to R.string.subSort. The context is
     * used only to look up these resources.
     */
    fun getSortLabel(context: Context, sort: String) = when(sort) {
        "TopSort" -> context.getString(R.string.topSort)
        "SecSort" -> context.getString(R.string.secSort)
        else ->  context.getString(R.string.subSort)
    }


    @JvmStatic
    fun getCurrentUser(): User? {
        return currentUser
    }


    /**
     * Setting currentUser to null also empties user, current and permissions, because they
     * delegate to it; loggedIn, isLargeScreen, storeSetting, companySetting, goodsList and the URL
     * fields are left as they were.
     */
    fun clearCurrentUser() {
        currentUser = null
    }
}
