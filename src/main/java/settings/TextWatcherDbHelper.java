/*
 * Stores text-watcher settings in one SQLite table and converts between its rows and
 * TextWatcherSetting objects. The constructor opens a writable database straight away, which makes
 * onCreate build the table when the database file does not exist yet. The shared database field is
 * then used by querySettings and loadEnabledSettings until closeDatabase is called. toValues
 * builds a row from a setting using the column names of the create statement, while querySettings
 * reads rows back by column position.
 */
package settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class TextWatcherDbHelper extends SQLiteOpenHelper {

    public SQLiteDatabase database;

    public TextWatcherDbHelper(Context context) {
        super(context, "TEXTWATCHERSETTINGDB", null, 1);
        // getWritableDatabase runs onCreate on first use, so the table exists before any query
        // reads this field.
        database=getWritableDatabase();
    }

    /**
     * Closing is skipped when the database is already closed, so repeated calls do nothing;
     * queries made after closing still go through this closed instance.
     */
    public void closeDatabase(){
        if(database.isOpen()){
            database.close();
        }
    }

    public final ContentValues toValues(TextWatcherSetting setting){
        // builds the column values of a setting row
        ContentValues values = new ContentValues();
        values.put("text_watcher_name", setting.name);
        // Booleans are stored as 1 or 0 because the table declares these as integer columns;
        // querySettings turns them back into booleans by comparing with 1.
        values.put("is_enabled", setting.enabled?1:0);
        values.put("minvalue", setting.minValue);
        values.put("maxvalue", setting.maxValue);
        values.put("is_min_enabled", setting.minEnabled?1:0);
        values.put("is_max_enabled", setting.maxEnabled?1:0);
        values.put("unit_str", setting.unitStr);
        values.put("show_unit_str", setting.showUnitStr?1:0);
        values.put("has_setting", setting.hasSetting);
        values.put("type", setting.type);
        values.put("profile_name", setting.profileName);
        return values;
    }

    public ArrayList<TextWatcherSetting> loadEnabledSettings(){
        String selectQuery = "select * from TEXT_WATCHER_SETTING where is_enabled=1";
        // Only rows whose is_enabled column holds exactly 1 are returned.
        return querySettings(selectQuery);
    }

    public String quote="\"";
    /**
     * Columns are read by position, so the indices must follow the column order of the create
     * statement: for example index 4 is is_min_enabled and index 5 is maxvalue, not the order used
     * in toValues. The query is run as given with no bound arguments, and an empty result gives an
     * empty list.
     */
    public ArrayList<TextWatcherSetting> querySettings(String query){
        Cursor cursor = database.rawQuery(query, null);
        int count = cursor.getCount();
        ArrayList<TextWatcherSetting> ls=new ArrayList<>();
        TextWatcherSetting setting;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                setting=new TextWatcherSetting();
                setting.id=cursor.getLong(0);
                setting.name=cursor.getString(1);
                setting.enabled=cursor.getInt(2)==1;
                setting.minValue=cursor.getInt(3);
                setting.minEnabled=cursor.getInt(4)==1;
                setting.maxValue=cursor.getInt(5);
                setting.maxEnabled=cursor.getInt(6)==1;
                setting.unitStr=cursor.getString(7);
                setting.showUnitStr=cursor.getInt(8)==1;
                setting.hasSetting=cursor.getInt(9)==1;
                setting.type=cursor.getString(10);
                setting.profileName=cursor.getString(11);
                ls.add(setting);
            }
        }
        cursor.close();
        return ls;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createQuery="create table TEXT_WATCHER_SETTING("+
                "id integer primary key autoincrement,"+
                "text_watcher_name text,"+
                "is_enabled integer,"+
                "minvalue integer,"+
                "is_min_enabled integer,"+
                "maxvalue integer,"+
                "is_max_enabled integer,"+
                "unit_str text,"+
                "show_unit_str integer,"+
                "has_setting integer,"+
                "type text,"+
                "profile_name text"+
                ")";
        db.execSQL(createQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
