/*
 * Keeps report types and assets in the local SQLite database and reads them back as
 * ReportDialogModel lists. Each public method opens a connection through the shared
 * FeedReaderDbHelper, runs its insert, query or delete, and closes it again before returning.
 * Because of this, callers never hold a connection between calls. The database field is only valid
 * between an open() and the close() that follows it. Both readers return null for an empty table.
 * Both add methods return true when the insert fails.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import database.FeedReaderContract.FeedEntry;
import entity.ReportDialogModel;

import java.util.ArrayList;

public class DataSource {


    private static final String ENCODING_SETTING = "PRAGMA encoding ='UTF-8'";

    /**
     * Replaced on every open(). After close() it points at a closed database, so each method here
     * calls open() before using it.
     */
    SQLiteDatabase database;
    /**
     * Created once in the constructor and reused across every open/close cycle.
     */
    FeedReaderDbHelper dbHelper;
    Context context;

   public DataSource ( final Context context){
       this.context = context;
       dbHelper = new FeedReaderDbHelper(context);
   }


   /**
    * Empties both tables with DELETE and does not drop them, so the schema built in
    * FeedReaderDbHelper stays in place and later inserts work without re-creating it.
    */
   public void drropTable(){
       open();
       database.execSQL("delete  from "+ FeedEntry.ASSET_TABLE);
       database.execSQL("delete from "+ FeedEntry.REPORT_TYPE_TABLE);
       close();

   }


    public void open(){
        database = dbHelper.getWritableDatabase();

        if (!database.isReadOnly()) {
            // Enable foreign key constraints
            database.execSQL("PRAGMA foreign_keys = ON;");
            database.execSQL(ENCODING_SETTING);

        }

    }

    public void close(){
        dbHelper.close();

    }


    // add a report type to database; returns true when the insert failed
    public boolean addReportType(final String rName, final String rFlag) {
        open();
        ContentValues values = new ContentValues();
        values.put(FeedEntry.REPORT_NAME, rName);
        values.put(FeedEntry.REPORT_FLAG, rFlag);
        // SQLiteDatabase.insert returns the new row id, or -1 on error. The result is inverted
        // here: for example, row id 5 gives false and -1 gives true.
        long reportAdded = database.insert(FeedEntry.REPORT_TYPE_TABLE, null, values);
        Log.d("oncreate", "reportAdded = >" + reportAdded);
        if (reportAdded == -1) {
            close();
            return true;
        }  else {
            close();
            return false;
        }
}



    // columns read for the report types
    private static final String[] REPORT_TYPE_COLUMN = { FeedEntry.REPORT_NAME, // 0
            FeedEntry.REPORT_FLAG // 1
    };


// get report type from data base
    public ArrayList<ReportDialogModel> getReportType() {
        open();
        // Reads every row with no filter or ordering. Cursor indices 0 and 1 follow the order of
        // REPORT_TYPE_COLUMN, so reordering that array swaps which setter gets which value.
        Cursor cursor = database.query(FeedEntry.REPORT_TYPE_TABLE,REPORT_TYPE_COLUMN, null, null, null, null, null);

        int totalData = cursor.getCount();

        // An empty table gives null, not an empty list, so callers must null-check. The cursor and
        // connection are still closed on this path.
        if (totalData < 1) {
            cursor.close();
            close();
            return null;
        } else {
            ArrayList<ReportDialogModel> reportDataSets = new ArrayList<ReportDialogModel>();
            cursor.moveToFirst();
            // Reads exactly getCount() rows, moving the cursor after each one. For example, 3 rows
            // give three models in the order the cursor returns them.
            for (int i = 0; i < totalData; i++) {
                ReportDialogModel report = new ReportDialogModel();
                report.setRpName(cursor.getString(0));
                report.setRpFlag(cursor.getString(1));

                reportDataSets.add(report);
                cursor.moveToNext();
            }
            cursor.close();
            close();
            return reportDataSets;
        }
    }





    // add an asset to database; returns true when the insert failed
    public boolean addAsset(String dId,String dName,String vNo,String dType) {
        open();
        ContentValues values = new ContentValues();
        values.put(FeedEntry.DEVICE_ID, dId);
        values.put(FeedEntry.DRIVER_NAME, dName);
        values.put(FeedEntry.VEHICLE_NO, vNo);
        values.put(FeedEntry.DEVICE_TYPE, dType);
        // Follows the same -1 convention as addReportType: true means the row was not stored.
        long assetAdded = database.insert(FeedEntry.ASSET_TABLE, null, values);
        Log.d("oncreate", "AssetAdded = >" + assetAdded);
        if (assetAdded == -1) {
            close();
            return true;
        } else {
            close();
            return false;
        }
    }



    // columns read for the assets
    private static final String[] ASSET_TABLE_COLUMN = { FeedEntry.DEVICE_ID, // 0
            FeedEntry.DRIVER_NAME, // 1
            FeedEntry.VEHICLE_NO, // 2
            FeedEntry.DEVICE_TYPE // 3
    };





    // get asset from data base
    public ArrayList<ReportDialogModel> getAsset() {
        open();
        // Indices 0 to 3 below follow the order of ASSET_TABLE_COLUMN. The same ReportDialogModel
        // type carries assets, and only its four asset setters are called.
        Cursor cursor = database.query(FeedEntry.ASSET_TABLE,ASSET_TABLE_COLUMN, null, null, null, null, null);

        int totalData = cursor.getCount();

        if (totalData < 1) {
            cursor.close();
            close();
            return null;
        } else {
            ArrayList<ReportDialogModel> reportDataSets = new ArrayList<ReportDialogModel>();
            cursor.moveToFirst();
            for (int i = 0; i < totalData; i++) {
                ReportDialogModel report = new ReportDialogModel();
                report.setDid(cursor.getString(0));
                report.setdName(cursor.getString(1));
                report.setvName(cursor.getString(2));
                report.setdType(cursor.getString(3));

                reportDataSets.add(report);
                cursor.moveToNext();
            }
            cursor.close();
            close();
            return reportDataSets;
        }
    }








}
