package cn.nornefen.yunsung.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.nornefen.eyunshang.R

/**
 * Region picker of the store, supplier and customer forms: province, city and district are
 * entered and returned as the extras "province", "city" and "area" (result RESULT_OK).
 */
class Select_Pro_City_Area : ActivityBase3() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_city_area)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        val province = findViewById<EditText>(R.id.pca_province)
        val city = findViewById<EditText>(R.id.pca_city)
        val area = findViewById<EditText>(R.id.pca_area)
        findViewById<AppCompatImageView>(R.id.pca_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.pca_sure).setOnClickListener {
            setResult(RESULT_OK, Intent()
                .putExtra("province", province.text.toString().trim())
                .putExtra("city", city.text.toString().trim())
                .putExtra("area", area.text.toString().trim()))
            onBackPressed()
        }
    }
}
