package database;

import android.provider.BaseColumns;

/**
 * Holds the database name, version and the table and column names shared by the helper and
 * DataSource.
 */
public final class FeedReaderContract {

    // To prevent someone from accidentally instantiating the contract class,
    // make the constructor private.
    private FeedReaderContract() {
    }

    /* Inner class that defines the table contents */
    public static class FeedEntry implements BaseColumns {
        /**
         * Raising this makes the helper call onUpgrade on existing installs, which drops both
         * tables.
         */
        public static final int DATABASE_VERSION = 1;
        public static final String DATABASE_NAME = "tracker.db";


        public static final String REPORT_TYPE_TABLE = "rpTypeTable";//Table1
        /**
         * Neither CREATE TABLE statement defines this column.
         */
        public static final String COLUMN_ID = "_id";
        public static final String REPORT_NAME = "rName";
        public static final String REPORT_FLAG = "rFlag";



        public static final String ASSET_TABLE = "assetTable";//Table2
        // database fields
         public static final String DEVICE_ID = "dId";
         public static final String DRIVER_NAME = "dName";
         public static final String VEHICLE_NO = "vNo";
         public static final String DEVICE_TYPE = "dType";
    }
}
