/*
 * Robolectric tests that open a report, trigger its Excel, PDF or email action or the export
 * choice in the filter dialog, and read the written file back to compare it with the rows the list
 * shows, joined by '|'. sharedFile waits for the download notification, checks that its tap intent
 * shares that same file through the FileProvider, and returns it; csv and pdf then parse it with
 * OpenCSV and iText. Screen steps such as choose, go, show and rows come from ReportScreen, which
 * also signs in before each test.
 */
package fragment;

import static com.valmefen.tracker.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.opencsv.CSVReader;
import com.valmefen.tracker.R;

import entity.ReportModel;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import utility.GenerateCsv;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
public class ReportExportTest extends ReportScreen {
    /**
     * Must equal the authority the app hands to FileProvider, or the URIs computed here differ
     * from those in the share intents.
     */
    private static final String AUTHORITY = "com.valmefen.tracker.fileprovider";

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static map, but each test has its own storage directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so reflection has to open it before it can be cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Waits for the "file downloaded" notification; returns its file after checking its share intent carries it. */
    private File sharedFile() {
        // Both the notification and the share URI are looked up through the activity kept in main
        // by ReportScreen.
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The export finishes after the click returns, so the test polls until a notification is
        // posted.
        waitFor(() -> shadowOf(manager).size() > 0);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Cancelling here empties the shadow's list, so a later call in the same test reads the
        // new export at index 0 rather than this one.
        manager.cancelAll();
        // The notification text is a fixed prefix followed by the absolute path; removing the
        // prefix leaves the path.
        File file = new File(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().replace("file is downloaded to : ", ""));
        assertEquals("ReportVave", file.getParentFile().getName());
        // The notification's PendingIntent saves an intent that carries the actual share intent in
        // EXTRA_INTENT.
        Intent share = shadowOf(notification.contentIntent).getSavedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        // The streamed URI must be the content URI that FileProvider derives for this exact file.
        assertEquals(FileProvider.getUriForFile(main, AUTHORITY, file), share.getParcelableExtra(Intent.EXTRA_STREAM));
        return file;
    }

    private static List<String[]> csv(File file) throws Exception {
        try (CSVReader reader = new CSVReader(new FileReader(file))) {
            // readAll returns one String array per line, title and heading lines included; the
            // reader is closed by try-with-resources.
            return reader.readAll();
        }
    }

    private static String pdf(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1, so the loop runs up to and including getNumberOfPages.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page));
        }
        reader.close();
        return text.toString();
    }

    /** Every word of every cell is in the PDF's text (a narrow table column wraps a cell's words onto lines of their own). */
    private static void assertPdfHolds(String pdfText, List<String> rows) {
        for (String row : rows) {
            // Splitting on runs of '|' and whitespace turns "08:30:00|Baner, Pune" into
            // "08:30:00", "Baner," and "Pune", each looked up on its own.
            for (String word : row.split("[|\\s]+")) {
                assertTrue(word + " not in the PDF", pdfText.contains(word));
            }
        }
    }

    @Test
    public void excelExportWritesTheShownTripsToTheSharedFile() throws Exception {
        go(choose(openFromBottomBar(), "Trip Report", "MH12AB1234", "Today"));
        List<String> shown = rows();
        shadowOf(main).clickMenuItem(R.id.actionExcell);
        File file = sharedFile();
        // The name has the form trip_dd_mm_yyyy__to_dd_mm_yyyy_.csv, with double underscores
        // before "to" and a trailing underscore before the extension.
        assertTrue(file.getName(), file.getName().matches("trip_\\d\\d_\\d\\d_\\d{4}__to_\\d\\d_\\d\\d_\\d{4}_\\.csv"));
        List<String[]> lines = csv(file);
        assertEquals("Report of : MH12AB1234 Ravi Kumar", lines.get(0)[0]);
        assertArrayEquals(new String[]{"StartDate", "Stop Date", "Duration", "Event Name", "Distance", "Fuel", "Location", "Last Location"}, lines.get(1));
        // shown is one header plus N rows, and the file is a title line, a heading line and N
        // rows, so N + 2 equals shown.size() + 1.
        assertEquals(shown.size() + 1, lines.size());
        // Index 0 of shown is the list header, and data line i sits at file index i + 1 because of
        // the title line.
        for (int i = 1; i < shown.size(); i++) {
            String[] c = lines.get(i + 1);
            // The Distance cell (index 4) is left out of the joined comparison and is only checked
            // to be a positive number below.
            assertEquals(shown.get(i), String.join("|", c[0], c[1], c[2], c[3], c[5], c[6], c[7]));
            assertTrue(Double.parseDouble(c[4]) > 0);
        }

        // show reopens the filter from the toolbar, so the second export reflects the newly chosen
        // report, vehicle and driver.
        show("Stop Report", "MH12CD5678", "Today");
        shadowOf(main).clickMenuItem(R.id.actionExcell);
        lines = csv(sharedFile());
        assertEquals("Report of : MH12CD5678 Suresh Patil", lines.get(0)[0]);
        assertArrayEquals(new String[]{"Start Date", "Stop Date", "Duration", "Location"}, lines.get(1));
    }

    @Test
    public void pdfAndMailCarryTheShownRows() throws Exception {
        go(choose(openFromBottomBar(), "Stop Report", "MH12AB1234", "Today"));
        // The list's header row is dropped, so shown holds only data rows.
        List<String> shown = rows().subList(1, rows().size());
        shadowOf(main).clickMenuItem(R.id.actionPDF);
        File pdf = sharedFile();
        assertTrue(pdf.getName(), pdf.getName().startsWith("stop_") && pdf.getName().endsWith(".pdf"));
        assertPdfHolds(pdf(pdf), shown);

        // Gives the package manager an activity that answers ACTION_SEND in the default category,
        // so the email action has a target to resolve.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.addActivityIfNotPresent(mailApp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(mailApp, send);
        shadowOf(main).clickMenuItem(R.id.actionEmail);
        // The chooser is started after queued work, so the test polls until some activity has been
        // started.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent's selector carries a mailto: URI, which limits the choice to mail apps.
        assertEquals(Uri.parse("mailto:"), share.getSelector().getData());
        // The mailed CSV has the PDF's base name in the same directory.
        File csv = new File(pdf.getParentFile(), pdf.getName().replace(".pdf", ".csv"));
        assertEquals(FileProvider.getUriForFile(main, AUTHORITY, csv), share.getParcelableExtra(Intent.EXTRA_STREAM));
        List<String[]> lines = csv(csv);
        assertArrayEquals(new String[]{"Start Date", "Stop Date", "Duration", "Location"}, lines.get(1));
        // Data rows start at file index 2, after the title and heading lines.
        for (int i = 0; i < shown.size(); i++) {
            assertEquals(shown.get(i), String.join("|", lines.get(i + 2)));
        }
    }

    @Test
    public void summaryAndDistanceExportsChosenInTheFilterDialogHoldTheirRows() throws Exception {
        Dialog dialog = choose(openFromBottomBar(), "Vehicle Summary", null, "Today");
        // Choosing the Excel radio button before Go makes the report export as soon as it loads,
        // with no menu action.
        dialog.findViewById(R.id.rdexcell).performClick();
        go(dialog);
        List<String> shown = rows();
        List<String[]> lines = csv(sharedFile());
        assertEquals(shown.size(), lines.size());
        assertEquals(shown.get(0), String.join("|", lines.get(0)));
        for (int i = 1; i < shown.size(); i++) {
            assertEquals(shown.get(i), String.join("|", lines.get(i)));
        }

        // A report is now on screen, so the filter is reached from the toolbar rather than from
        // the card.
        dialog = choose(openFilter(), "Distance Summary", "MH12AB1234", "Last Three Day");
        dialog.findViewById(R.id.rdpdf).performClick();
        go(dialog);
        File file = sharedFile();
        assertTrue(file.getName(), file.getName().startsWith("vdr_") && file.getName().endsWith(".pdf"));
        assertPdfHolds(pdf(file), rows());
    }

    @Test
    public void emptyOrMissingFieldsAreWrittenAsNA() throws Exception {
        ReportModel stop = new ReportModel();
        stop.setStartdatetime("");
        stop.setStopDateTime("01/03/2026 10:15:00");
        stop.setDuration("00:15:00");
        stop.setDRIVERNAME("");
        ArrayList<ReportModel> rows = new ArrayList<>(Arrays.asList(stop));
        String[] heading = {"Start Date", "Stop Date", "Duration", "Location"};
        // GenerateCsv is called directly with one hand-built row, and generateCSV returns the
        // written file's path.
        List<String[]> lines = csv(new File(new GenerateCsv(main).generateCSV(rows, heading, "stop_blank", "STOP", "Stop Report")));
        assertEquals("Report of : NA NA", lines.get(0)[0]);
        // The empty start date and the never-set location both come out as NA, while the set stop
        // date and duration pass through unchanged.
        assertArrayEquals(new String[]{"NA", "01/03/2026 10:15:00", "00:15:00", "NA"}, lines.get(2));
    }

    @Test
    public void acAndTemperatureExportsKeepTheColumnsTheScreenShows() throws Exception {
        go(choose(openFromBottomBar(), "AC Report", "MH12AB1234", "Today"));
        List<String> shown = rows();
        shadowOf(main).clickMenuItem(R.id.actionExcell);
        List<String[]> lines = csv(sharedFile());
        // AC and temperature rows carry no vehicle number or driver, so the first line names neither
        assertEquals("Report of : NA NA", lines.remove(0)[0]);
        assertArrayEquals(new String[]{"Event Name", "Date Time", "Speed", "Location"}, lines.get(0));
        // With the title line removed, the heading and the data rows line up one-for-one with the
        // list's header and rows.
        assertEquals(shown.size(), lines.size());
        for (int i = 1; i < shown.size(); i++) {
            // The CSV speed cell ends in " km" where the list shows only the number, so that
            // suffix is removed before a separator before comparing.
            assertEquals(shown.get(i), String.join("|", lines.get(i)).replace(" km|", "|"));
        }

        show("Temperature Report", "MH12AB1234", "Today");
        shown = rows();
        shadowOf(main).clickMenuItem(R.id.actionExcell);
        lines = csv(sharedFile());
        assertEquals("Report of : NA NA", lines.remove(0)[0]);
        assertEquals(shown.get(0), String.join("|", lines.get(0)));
        for (int i = 1; i < shown.size(); i++) {
            // Each temperature line has six cells.
            assertEquals(6, lines.get(i).length);
            assertEquals(shown.get(i), String.join("|", lines.get(i)).replace(" km|", "|"));
        }
    }
}
