/*
 * Writes SummaryModel report rows to a CSV or PDF file under a ReportVave folder on external
 * storage and returns the file's path. Both formats get the folder and file path from reportPath
 * and the rows from getRows, so the two outputs hold the same cells. The type string chooses which
 * columns each row has. A type other than VDR or ALL_VEHICLE_SUMMARY produces a file with headings
 * only.
 */
package utility;

import android.content.Context;
import android.os.Environment;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.opencsv.CSVWriter;

import entity.SummaryModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * GenerateCsv for SummaryModel rows (ALL_VEHICLE_SUMMARY and VDR), written to the same
 * "ReportVave" folder. It cannot extend GenerateCsv: its methods would clash by erasure.
 */
public class GenerateCsv_Vehicle_Summary {
    Context context;

    public GenerateCsv_Vehicle_Summary(Context context) {
        this.context = context;
    }

    public String generateCSV(ArrayList<SummaryModel> arrayList, String[] stringHeading, String filename, String type, String names) throws IOException {
        // Opening a FileWriter without append replaces any earlier report that has the same name.
        String path = reportPath(filename, ".csv");
        CSVWriter csvWriter = new CSVWriter(new FileWriter(path));
        csvWriter.writeNext(stringHeading);
        csvWriter.writeAll(getRows(arrayList, type));
        // Closing the writer also flushes buffered rows; without the close the file could be left
        // empty or cut short.
        csvWriter.close();
        return path;
    }

    public String generatePDF(ArrayList<SummaryModel> arrayList, String[] stringHeading, String fileName, String type, String names) throws IOException, DocumentException {
        String path = reportPath(fileName, ".pdf");
        Document document = new Document(PageSize.A4);
        PdfWriter.getInstance(document, new FileOutputStream(path));
        document.open();
        // The title is the file name with underscores turned into spaces; for example,
        // "Vehicle_Summary" becomes "Vehicle Summary".
        document.add(new Paragraph("\t" + fileName.replace("_", " ") + "\n\n"));
        // Cells fill the table left to right, with as many columns as there are headings. Each row
        // from getRows must therefore have exactly that many cells: 3 for VDR and 9 for
        // ALL_VEHICLE_SUMMARY.
        PdfPTable table = new PdfPTable(stringHeading.length);
        for (String heading : stringHeading) {
            table.addCell(new PdfPCell(new Phrase(heading)));
        }
        for (String[] row : getRows(arrayList, type)) {
            for (String cell : row) {
                table.addCell(new PdfPCell(new Phrase(cell)));
            }
        }
        document.add(table);
        document.close();
        return path;
    }

    String reportPath(String fileName, String extension) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ReportVave");
        // mkdirs creates any missing parent folders and does nothing when the folder already
        // exists.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/" + fileName + extension;
    }

    // Column order follows the headings FragmentReport sets for each type.
    List<String[]> getRows(ArrayList<SummaryModel> arrayList, String type) {
        List<String[]> rows = new ArrayList<>();
        for (SummaryModel sm : arrayList) {
            // The comparison ignores case, so "vdr" also matches; a type matching neither branch
            // adds no rows at all.
            if (type.equalsIgnoreCase("VDR")) {
                rows.add(new String[]{sm.getVehicleNo(), sm.getTotalMileage(), sm.getDateStamp()});
            } else if (type.equalsIgnoreCase("ALL_VEHICLE_SUMMARY")) {
                rows.add(new String[]{sm.getVehicleNo(), sm.getMaxSpeed(), sm.getTotalDistance(), sm.getTotalTravelTime(),
                        sm.getTotalIdleTime(), sm.getTotalStopTime(), sm.getEngineOnTime(), sm.getTotalStop(), sm.getAverageSpeed()});
            }
        }
        return rows;
    }
}
