package cn.nornefen.yunsung.activity.yuncang

/** The cloud-warehouse counter's retail page (ActivityWholeYcSale page 1) is the shop's retail checkout fragment. */
typealias FragmentYcRetails = cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
