/*
 * Opens the local SQLite database at version 1 and creates the LabelDefine table, with an
 * autoincrement id and a text content column.
 */
package app.labelprint

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class LabelDefineDbHelper(ctx: Context) : SQLiteOpenHelper(ctx, "YUNSUNG", null, 1) {
    override fun onCreate(db: SQLiteDatabase?) {
        db!!.execSQL("create table if not exists LabelDefine (id integer primary key autoincrement , content text)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
