package app.inventory.listeners

/**
 * The name app.callback.SearchActionListener (8) uses for AtyInventoryScaleSelectScale's UI
 * runnable: kind 0 shows the confirm button again after the keyboard hid, 1 shows key view and
 * list, other kinds hide the confirm button.
 */
typealias ScaleSelectVisibilityTask = ModeSaveCallback
