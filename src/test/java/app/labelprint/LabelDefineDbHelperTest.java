package app.labelprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelDefineDbHelperTest {
    /** The label setting keeps its own direction entries in LabelDefine: they are stored and read back. */
    @Test
    public void keepsLabelDirections() {
        SQLiteDatabase db = new LabelDefineDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content", "货号,品名,价格");
        assertTrue(db.insert("LabelDefine", null, values) > 0);
        db.close();
        db = new LabelDefineDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("select content from LabelDefine", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("货号,品名,价格", c.getString(0));
        }
        db.close();
    }
}
