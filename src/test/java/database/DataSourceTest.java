/*
 * Checks DataSource's two tables, report types and assets. Reads return null rather than an empty
 * list when a table has no rows, rows come back in insertion order with each column in its own
 * getter, drropTable empties both tables, and FeedReaderDbHelper.onUpgrade recreates them empty.
 * The steps run in order against one database, each starting from the state the previous one left.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import entity.ReportDialogModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {
    /**
     * Created with each test instance, after Robolectric has set up the application it needs.
     */
    private final DataSource ds = new DataSource(RuntimeEnvironment.getApplication());

    @Test
    public void tablesReadNullWhenEmptyAndRowsInOrderWithEachColumnInPlace() {
        assertNull(ds.getReportType());
        assertNull(ds.getAsset());
        ds.addReportType("Trip Report", "TRIP");
        ds.addReportType("Idle Report", "IDLE");
        ds.addAsset("865001020304051", "Ravi Kumar", "MH12AB1234", "10006");
        List<ReportDialogModel> types = ds.getReportType();
        assertEquals(2, types.size());
        assertEquals("Trip Report", types.get(0).getRpName());
        assertEquals("TRIP", types.get(0).getRpFlag());
        assertEquals("IDLE", types.get(1).getRpFlag());
        ReportDialogModel asset = ds.getAsset().get(0);
        assertEquals("865001020304051", asset.getDid());
        assertEquals("Ravi Kumar", asset.getdName());
        assertEquals("MH12AB1234", asset.getvName());
        assertEquals("10006", asset.getdType());

        // sign-out empties both tables, which take new rows again
        ds.drropTable();
        assertNull(ds.getReportType());
        assertNull(ds.getAsset());
        ds.addReportType("Stop Report", "STOP");
        assertEquals("STOP", ds.getReportType().get(0).getRpFlag());

        // a new database version starts both tables again, empty
        FeedReaderDbHelper helper = new FeedReaderDbHelper(RuntimeEnvironment.getApplication());
        // The upgrade runs directly on the helper's writable database; ds then reads the tables it
        // recreated.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        helper.close();
        assertNull(ds.getReportType());
        ds.addAsset("865001020304052", "Suresh Patil", "MH12CD5678", "10007");
        assertEquals("MH12CD5678", ds.getAsset().get(0).getvName());
    }
}
