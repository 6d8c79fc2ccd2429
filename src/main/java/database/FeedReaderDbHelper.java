/*
 * Creates and versions the tracker database that DataSource reads and writes. On first open it
 * builds two tables of TEXT columns. Any version change in either direction drops both tables and
 * rebuilds them empty.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import database.FeedReaderContract.FeedEntry;

public class FeedReaderDbHelper extends SQLiteOpenHelper {

     public static final int DATABASE_VERSION =FeedEntry.DATABASE_VERSION;
     public static final String DATABASE_NAME = FeedEntry.DATABASE_NAME;





    /**
     * No primary key or constraints are declared, so duplicate rows are accepted. The contract's
     * COLUMN_ID is not part of this table.
     */
    private static final String SQL_CREATE_REPORT_TYPE =
            "CREATE TABLE " + FeedEntry.REPORT_TYPE_TABLE + " (" +
                     FeedEntry.REPORT_NAME + " TEXT," +
                    FeedEntry.REPORT_FLAG + " TEXT)";



    private static final String SQL_CREATE_ASSET =
            "CREATE TABLE " + FeedEntry.ASSET_TABLE + " (" +
                   FeedEntry.DEVICE_ID + " TEXT," +
                    FeedEntry.DRIVER_NAME + " TEXT," +
                    FeedEntry.VEHICLE_NO + " TEXT," +
                    FeedEntry.DEVICE_TYPE + " TEXT)";


    /**
     * A prefix that becomes a full statement only once a table name is appended, as onUpgrade
     * does.
     */
    private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS ";

    public FeedReaderDbHelper(Context context) {
        // The version comes from the contract. Raising or lowering it makes the framework call
        // onUpgrade or onDowngrade on the next open, which erases all stored rows.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("OnCreate", "BeforeTablecreation");

        db.execSQL(SQL_CREATE_REPORT_TYPE);
        db.execSQL(SQL_CREATE_ASSET);

        Log.d("OnCreate", "AfterTablecreation");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops both tables and creates them again, empty
        db.execSQL(SQL_DELETE_ENTRIES + FeedEntry.REPORT_TYPE_TABLE);
        db.execSQL(SQL_DELETE_ENTRIES + FeedEntry.ASSET_TABLE);
        onCreate(db);
    }
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
