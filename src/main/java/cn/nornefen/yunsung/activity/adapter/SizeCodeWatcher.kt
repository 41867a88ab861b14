package cn.nornefen.yunsung.activity.adapter

import android.text.Editable
import android.text.TextWatcher

/**
 * Watches one size-code field in ColorSizeAdapter. It strips commas from the text, saves the
 * result into list[position].sizecode and forwards it to the adapter's listener. The position is
 * fixed when the watcher is built.
 */
class SizeCodeWatcher internal constructor(
    private val listener: ColorSizeAdapter.ColorSizeViewHolder,
    private val adapter: ColorSizeAdapter,
    private val position: Int
) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        var string = s.toString()
        if (s.toString().contains(",")) {
            string = s.toString().replace(",", "")
            // Example: typing "3,4" puts "34" back in the field and moves the cursor to its end.
            // setText fires this method again, but that pass finds no comma, so it does not loop.
            if (string != s.toString()) {
                listener.input.setText(string)
                listener.input.setSelection(string.length)
            }
        }
        // Runs on every change, with or without commas, so the entity always holds the text as
        // last cleaned.
        adapter.list[position].sizecode = string

        if (adapter.listener != null) {
            adapter.listener!!.onCodeChanged(position, string)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // empty implementation for TextWatcher
    }

    override fun afterTextChanged(s: Editable?) {
        // empty implementation for TextWatcher
    }
}
