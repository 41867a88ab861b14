/*
 * Receives the date picked in a DatePickerDialog and writes it into the screen that opened the
 * picker. onDateSet routes on pickerTag to one handler per screen. Each handler casts the shared
 * context to that screen's type, turns the picked date into text with month + 1, and stores it in
 * the date field chosen by index. Most handlers then copy that text into a label view; a few call
 * the screen's own refresh method instead, and the store manager handler also reloads. The tag,
 * the index and the type of context must match, or the cast throws ClassCastException when the
 * date is set.
 */
package cn.nornefen.yunsung.activity.base

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.collectionflow.ActivityCollectionFlow
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccount
import cn.nornefen.yunsung.activity.instore.ActivityInStoreManager
import cn.nornefen.yunsung.activity.instore.ActivityReturnManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge
import cn.nornefen.yunsung.activity.sale.ActivitySale
import cn.nornefen.yunsung.activity.transfer.ActivityTransferManager
import cn.nornefen.yunsung.activity.vip.ActivityCostPerson
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestList
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeManager
import cn.nornefen.yunsung.activity.yuncang.ActivityYcSelsaNix
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerSortDetails
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityWholeLowerScan
import app.selsanix.SelsaNixFragment

// pickerTag selects the screen that opened the picker, index selects which of its dates is set
class DatePickerHandler(
    val index: Int,
    val pickerTag: Int,
    val context: Any
) : DatePickerDialog.OnDateSetListener {

    /**
     * The dialog calls this when the user confirms a date, and month arrives zero-based as
     * DatePicker gives it. Tags 0 to 17 each pick one handler. Any other value, negative ones
     * included, goes to the lower whole scan handler, so an unknown tag still casts context to
     * ActivityWholeLowerScan.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        when (pickerTag) {
            0 -> handleStoreManagerPicker(year, month, dayOfMonth)
            1 -> handleCollectionFlowPicker(year, month, dayOfMonth)
            2 -> handleAccountPicker(year, month, dayOfMonth)
            3 -> handleInStorePicker(year, month, dayOfMonth)
            4 -> handleReturnPicker(year, month, dayOfMonth)
            5 -> handleInventoryPicker(year, month, dayOfMonth)
            6 -> handleInventoryMergePicker(year, month, dayOfMonth)
            7 -> handleSalePicker(year, month, dayOfMonth)
            8 -> handleTransferPicker(year, month, dayOfMonth)
            9 -> handleCostPersonPicker(year, month, dayOfMonth)
            10 -> handleGuestDetailsPicker(year, month, dayOfMonth)
            11 -> handleWholeGuestListPicker(year, month, dayOfMonth)
            12 -> handleNewSelsaNixPicker(year, month, dayOfMonth)
            13 -> handleWholeRecordPicker(year, month, dayOfMonth)
            14 -> handleSelsaNixFragmentPicker(year, month, dayOfMonth)
            15 -> handleWholeManagerPicker(year, month, dayOfMonth)
            16 -> handleYcSelsaNixPicker(year, month, dayOfMonth)
            17 -> handleLowerSortDetailsPicker(year, month, dayOfMonth)
            else -> handleLowerWholeScanPicker(year, month, dayOfMonth)
        }
    }

    /**
     * Builds year-month-day with no zero padding, so month 0 and day 5 give "<year>-1-5".
     * String.format uses the default locale here, so its digits follow that locale, while joinDate
     * always writes them through Int.toString.
     */
    private fun formatDate(year: Int, month: Int, day: Int): String {
        return String.format("%d-%d-%d", year, month + 1, day)
    }

    /**
     * Gives the same year-month-day text as formatDate but builds it with a string template; month
     * is shifted the same way, so month 11 becomes 12.
     */
    private fun joinDate(year: Int, month: Int, day: Int): String {
        return "$year-${month + 1}-$day"
    }

    /**
     * Indexes 34, 35 and 36 set the register start, register end and document start dates, and
     * every other index sets docEndDate.
     */
    private fun handleStoreManagerPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityStoreManager
        val formattedDate = formatDate(year, month, day)
        activity.run {
            when (index) {
                34 -> registerStartDate = formattedDate
                35 -> registerEndDate = formattedDate
                36 -> docStartDate = formattedDate
                else -> docEndDate = formattedDate
            }
            // Labels are refreshed and counter is set to 0 before loadStores runs, so the reload
            // sees the new date; swapping the last two steps would hand loadStores the previous
            // counter.
            updateDateLabels()
            counter = 0
            loadStores(false, false)
        }
    }

    /**
     * Index 0 sets the start date and any other index sets the end date; the field is written
     * first, and the label then shows that same text.
     */
    private fun handleCollectionFlowPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityCollectionFlow
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                pickerStart = formattedDate
                // dsText and deText must be non-null when the date is set, or !! throws
                // NullPointerException.
                dsText!!.text = pickerStart
            } else {
                pickerEnd = formattedDate
                deText!!.text = pickerEnd
            }
        }
    }

    /**
     * Uses the same index scheme as the store manager handler, with any index other than 34 to 36
     * setting createEndDate. It only refreshes the filter labels and starts no reload.
     */
    private fun handleAccountPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityShopAccount
        val formattedDate = formatDate(year, month, day)
        activity.run {
            when (index) {
                34 -> transactionStartDate = formattedDate
                35 -> transactionEndDate = formattedDate
                36 -> createStartDate = formattedDate
                else -> createEndDate = formattedDate
            }
            updateFilterLabels()
        }
    }

    /**
     * Index 0 writes the start date and its label, and any other index writes the end date and its
     * label. Both views must already exist, because !! throws on null.
     */
    private fun handleInStorePicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityInStoreManager
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                pickerStartDate = formattedDate
                startDate!!.text = pickerStartDate
            } else {
                pickerEndDate = formattedDate
                endDate!!.text = pickerEndDate
            }
        }
    }

    /**
     * Same start/end split as the in-store handler, applied to ActivityReturnManager's own fields
     * and views.
     */
    private fun handleReturnPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityReturnManager
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                pickerStartDate = formattedDate
                startDateView!!.text = pickerStartDate
            } else {
                pickerEndDate = formattedDate
                endDateView!!.text = pickerEndDate
            }
        }
    }

    /**
     * Indexes 34 to 39 fill the three start and end pairs in order. An index outside that range
     * changes no field, yet updateFilterViews still runs and redraws the current values.
     */
    private fun handleInventoryPicker(year: Int, month: Int, day: Int) {
        val activity = context as AtyInventoryManager
        val formattedDate = formatDate(year, month, day)
        activity.run {
            when (index) {
                34 -> cTimeStart = formattedDate
                35 -> cTimeEnd = formattedDate
                36 -> sTimeStart = formattedDate
                37 -> sTimeEnd = formattedDate
                38 -> eTimeStart = formattedDate
                39 -> eTimeEnd = formattedDate
            }
            updateFilterViews()
        }
    }

    /**
     * Uses the same 34 to 39 order as the inventory handler. Starts go into the fields ending in
     * Query, while ends go into the plain cTimeEnd, sTimeEnd and eTimeEnd.
     */
    private fun handleInventoryMergePicker(year: Int, month: Int, day: Int) {
        val activity = context as AtyInventoryMerge
        val formattedDate = formatDate(year, month, day)
        activity.run {
            when (index) {
                34 -> cTimeStartQuery = formattedDate
                35 -> cTimeEnd = formattedDate
                36 -> sTimeStartQuery = formattedDate
                37 -> sTimeEnd = formattedDate
                38 -> eTimeStartQuery = formattedDate
                39 -> eTimeEnd = formattedDate
            }
            updateFilterViews()
        }
    }

    /**
     * Written without run, so each member is reached through activity. Index 0 sets startDate and
     * its view, and any other index sets endDate and its view.
     */
    private fun handleSalePicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivitySale
        val formattedDate = joinDate(year, month, day)
        if (index == 0) {
            activity.startDate = formattedDate
            activity.startTimeView!!.text = activity.startDate
        } else {
            activity.endDate = formattedDate
            activity.endTimeView!!.text = activity.endDate
        }
    }

    /**
     * Index 0 sets the start text and view, and any other index sets the end ones.
     */
    private fun handleTransferPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityTransferManager
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                startDateText = formattedDate
                startDateView!!.text = startDateText
            } else {
                endDateText = formattedDate
                endDateView!!.text = endDateText
            }
        }
    }

    /**
     * Same two-way split as the transfer handler, applied to ActivityCostPerson.
     */
    private fun handleCostPersonPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityCostPerson
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                startDateText = formattedDate
                startDateView!!.text = startDateText
            } else {
                endDateText = formattedDate
                endDateView!!.text = endDateText
            }
        }
    }

    /**
     * Index 0 fills pickedStartDate and dsTextView, and any other index fills pickedEndDate and
     * deTextView.
     */
    private fun handleGuestDetailsPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityGuestDetails
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                pickedStartDate = formattedDate
                dsTextView!!.text = pickedStartDate
            } else {
                pickedEndDate = formattedDate
                deTextView!!.text = pickedEndDate
            }
        }
    }

    /**
     * Same start/end split as the transfer handler, applied to the guest list screen.
     */
    private fun handleWholeGuestListPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityWholeGuestList
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                startDateText = formattedDate
                startDateView!!.text = startDateText
            } else {
                endDateText = formattedDate
                endDateView!!.text = endDateText
            }
        }
    }

    /**
     * Index 0 updates startDate and its view, and any other index updates endDate and its view.
     */
    private fun handleNewSelsaNixPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityNewSelsaNix
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                startDate = formattedDate
                startDateView!!.text = startDate
            } else {
                endDate = formattedDate
                endDateView!!.text = endDate
            }
        }
    }

    /**
     * Keeps no field of its own: the date is stored as the tag of one of four TextViews, and the
     * text is then read back from that tag. Indexes 0 to 3 pick the view, and any other index does
     * nothing. Setting the tag first means the tag and the shown text always hold the same string.
     */
    private fun handleWholeRecordPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityWholeRecord
        val formattedDate = joinDate(year, month, day)
        when (index) {
            0 -> {
                activity.findViewById<TextView>(R.id.yis_h_sds).tag = formattedDate
                activity.findViewById<TextView>(R.id.yis_h_sds).text = activity.findViewById<TextView>(R.id.yis_h_sds).tag as String
            }
            1 -> {
                activity.findViewById<TextView>(R.id.yis_h_sde).tag = formattedDate
                activity.findViewById<TextView>(R.id.yis_h_sde).text = activity.findViewById<TextView>(R.id.yis_h_sde).tag as String
            }
            2 -> {
                activity.findViewById<TextView>(R.id.yis_h_ds).tag = formattedDate
                activity.findViewById<TextView>(R.id.yis_h_ds).text = activity.findViewById<TextView>(R.id.yis_h_ds).tag as String
            }
            3 -> {
                activity.findViewById<TextView>(R.id.yis_h_de).tag = formattedDate
                activity.findViewById<TextView>(R.id.yis_h_de).text = activity.findViewById<TextView>(R.id.yis_h_de).tag as String
            }
        }
    }

    /**
     * Here context is a fragment, not an activity, which is why the constructor takes Any. Index 0
     * sets the start text and view, and any other index sets the end ones.
     */
    private fun handleSelsaNixFragmentPicker(year: Int, month: Int, day: Int) {
        val fragment = context as SelsaNixFragment
        val formattedDate = joinDate(year, month, day)
        fragment.run {
            if (index == 0) {
                startDateText = formattedDate
                startDateView!!.text = startDateText
            } else {
                endDateText = formattedDate
                endDateView!!.text = endDateText
            }
        }
    }

    /**
     * Index 0 sets dialogBeginDate and beginDateView, and any other index sets dialogEndDate and
     * endDateView.
     */
    private fun handleWholeManagerPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityWholeManager
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                dialogBeginDate = formattedDate
                beginDateView!!.text = dialogBeginDate
            } else {
                dialogEndDate = formattedDate
                endDateView!!.text = dialogEndDate
            }
        }
    }

    /**
     * Same start/end split as the transfer handler, applied to ActivityYcSelsaNix.
     */
    private fun handleYcSelsaNixPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityYcSelsaNix
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                startDateText = formattedDate
                startDateView!!.text = startDateText
            } else {
                endDateText = formattedDate
                endDateView!!.text = endDateText
            }
        }
    }

    /**
     * Index 0 sets startText and startTimeView, and any other index sets endText and endTimeView.
     */
    private fun handleLowerSortDetailsPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityLowerSortDetails
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                startText = formattedDate
                startTimeView!!.text = startText
            } else {
                endText = formattedDate
                endTimeView!!.text = endText
            }
        }
    }

    /**
     * Reached for tag 18 and for any tag the when in onDateSet does not list. Index 0 sets the
     * start date and view, and any other index sets the end ones.
     */
    private fun handleLowerWholeScanPicker(year: Int, month: Int, day: Int) {
        val activity = context as ActivityWholeLowerScan
        val formattedDate = joinDate(year, month, day)
        activity.run {
            if (index == 0) {
                dialogStartDate = formattedDate
                dialogStartView!!.text = dialogStartDate
            } else {
                dialogEndDate = formattedDate
                dialogEndView!!.text = dialogEndDate
            }
        }
    }
}
