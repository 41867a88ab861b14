/*
 * Reloads the item list of AtySelectInventory as the search text changes; only onTextChanged does
 * any work. Each path sets one page counter to 0 before calling loadItems, so every load starts at
 * the first page. Empty text restores pickMode from type. Non-empty text either reloads "comm"
 * when pickMode is 35, or switches pickMode to the code that matches keyType.
 */
package app.inventory.listeners

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.inventory.AtySelectInventory

class InventorySearchWatcher(private val inventory: AtySelectInventory) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (TextUtils.isEmpty(s.toString())) {
            inventory.pickMode = inventory.type
            // An empty query keeps the restored pickMode and reloads its list from the first page.
            val key = if (inventory.pickMode == 35) "comm" else inventory.keyType
            when (key) {
                "ss" -> inventory.seasonPage = 0
                "brd" -> inventory.brandPage = 0
                "sec" -> inventory.secPage = 0
                "top" -> inventory.topPage = 0
                "comm" -> inventory.commPage = 0
                "year" -> inventory.yearPage = 0
                else -> inventory.subPage = 0
            }
            inventory.loadItems(key)
        } else {
            // pickMode 35 takes precedence over keyType, so the search always reloads the "comm"
            // list.
            if (inventory.pickMode == 35) {
                inventory.commPage = 0
                inventory.loadItems("comm")
            } else {
                when (inventory.keyType) {
                    "ss" -> inventory.seasonPage = 0
                    "brd" -> inventory.brandPage = 0
                    "sec" -> inventory.secPage = 0
                    "top" -> inventory.topPage = 0
                    "comm" -> inventory.commPage = 0
                    "year" -> inventory.yearPage = 0
                    else -> inventory.subPage = 0
                }
                // Each key maps to its own mode code. For example, keyType "brd" resets brandPage,
                // sets pickMode to 83 and loads "brd". Any key not listed gives 87.
                inventory.pickMode = when (inventory.keyType) {
                    "ss" -> 84
                    "brd" -> 83
                    "sec" -> 86
                    "top" -> 85
                    "comm" -> 81
                    "year" -> 82
                    else -> 87
                }
                inventory.loadItems(inventory.keyType)
            }
        }
    }
}
