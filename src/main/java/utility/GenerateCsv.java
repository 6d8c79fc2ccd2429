/*
 * Exports a list of ReportModel records as a CSV file through opencsv or as an A4 PDF through
 * iText, saved in a "ReportVave" folder under the external storage root. Both entry points take
 * the same list, heading array, file name and report type, and the type string (matched
 * case-insensitively) decides which getters become columns and in what order. generateCSV fills
 * the shared row lists through addData and then writes, in order, a vehicle/driver line, a
 * total-distance line for HISTORY, the heading row and the data rows. generatePDF writes a title,
 * a vehicle line and, for HISTORY, a distance paragraph, then has addDataToPdf assign the shared
 * table field, which it adds before closing the document. Exceptions caught along the way are
 * printed, and both methods still return their target path.
 */
package utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.opencsv.CSVWriter;

import entity.ReportModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GenerateCsv {
    Context context;

    /**
     * tableCell is a scratch cell reassigned for every heading and value. table is replaced by
     * addDataToPdf and then read by generatePDF, so on one instance those two steps must run in
     * that order with nothing in between.
     */
    PdfPCell tableCell;
    PdfPTable table;
    /**
     * Replaced with a fresh A4 Document on each generatePDF call. It is opened and closed within
     * that call.
     */
    Document document;
    ProgressDialog progressDialog;
    PdfPTable table1;
    Font mainFont, subFont;

    /**
     * Grows by one for each model row in every addDataToPdf call and is never reset. Several
     * reports built with one instance therefore add to the same count.
     */
    int lnNum = 0;
    /**
     * rows, headerRows, vDetails and distanceRows are replaced on each CSV call.
     */
    List<String[]> rows, headerRows, vDetails, distanceRows;
    /**
     * Set by generatePDF to the file name with underscores turned into spaces, framed as " <name>
     * Report.". For example, "Trip_Report" gives " Trip Report Report.".
     */
    String title;


    public GenerateCsv(Context context) {
        this.context = context;
        this.mainFont = new Font(Font.FontFamily.COURIER);
        this.subFont = new Font(Font.FontFamily.COURIER);

    }

    /**
     * Returns true only when the path exists and is a directory. A missing path or a regular file
     * at that path both give false.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory()) ret = true;
        return ret;
    }


    /**
     * Writes the CSV and returns its absolute path, built as <external
     * storage>/ReportVave/<filename>.csv. addData must have filled rows before anything is
     * written, and the heading array must match the column layout of the chosen type. IOExceptions
     * from writing are caught and printed inside, so the path comes back even if no file was
     * written.
     */
    public String generateCSV(ArrayList<ReportModel> arrayList, String[] stringHeading, String filename, String type, String names) throws IOException {
        showProgressINbuilt();
        String extension = ".csv";
        String folder_main = "ReportVave";
        // The folder is created only when dir_exists reports it missing. If it cannot be made, the
        // FileWriter below throws an IOException, the outer catch prints it, and the path is still
        // returned.
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder_main);
        if (!dir_exists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder_main)) {
            f.mkdirs();
        }
        // For example, filename "Trip_Report" gives ".../ReportVave/Trip_Report.csv". An existing
        // file with that name is truncated by the FileWriter below.
        String csvPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder_main + "/" + filename + extension;

        try {
            CSVWriter csvWriter = new CSVWriter(new FileWriter(csvPath));

            // The heading is held as a single row so writeAll can emit it. It is written after the
            // vehicle and distance lines, so it is not the first line of the file.
            headerRows = new ArrayList<>();
            headerRows.add(stringHeading);

            // These lists are recreated before addData runs, because addData appends into rows and
            // would otherwise add to the previous call's data.
            rows = new ArrayList<>();
            vDetails = new ArrayList<>();
            distanceRows = new ArrayList<>();
            addData(arrayList, type);


            List<String> file_title_data = new ArrayList<String>();

            String checkTitle = filename.replace("_", " ");
            try {
                // Only the first record supplies the vehicle and driver. A value that is null,
                // empty or the text "null" in any case falls back to "NA". For example, vehicle
                // "KA01" with a null driver gives "Report of : KA01 NA". An empty list throws
                // here, the exception is caught, and no vehicle line is written.
                String vehicleNo = arrayList.get(0).getVEHICLENO() == null || arrayList.get(0).getVEHICLENO().equalsIgnoreCase("") || arrayList.get(0).getVEHICLENO().equalsIgnoreCase("null") ? "NA" : "" + arrayList.get(0).getVEHICLENO();
                String dName = arrayList.get(0).getDRIVERNAME() != null && !arrayList.get(0).getDRIVERNAME().equalsIgnoreCase("") && !arrayList.get(0).getDRIVERNAME().equalsIgnoreCase("null") ? "" + arrayList.get(0).getDRIVERNAME() : "NA";
                vDetails.add(new String[]{"Report of : ".concat(vehicleNo + " " + dName)});
                // Sits inside the inner try, so the vehicle line appears only when the first
                // record could be read.
                csvWriter.writeAll(vDetails);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Distance is the last row's mileage minus the first row's. For example, 120.5 and
            // 100.25 give "20.25". This assumes the rows are in time order. A non-numeric mileage
            // or an empty list throws and is caught. distanceRows is still written, so the CSV may
            // carry no line at all.
            if (type.equalsIgnoreCase("HISTORY")) {
                try {
                    double totalDistance = (Double.parseDouble(arrayList.get(arrayList.size() - 1).getMilage()) - Double.parseDouble(arrayList.get(0).getMilage()));
                    distanceRows.add(new String[]{"Total Distance : ".concat(String.format("%.2f", totalDistance))});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                csvWriter.writeAll(distanceRows);
            }

            // The heading row is written before the data rows. close flushes the writer and
            // releases the file. Without it, buffered rows may never reach disk.
            csvWriter.writeAll(headerRows);
            csvWriter.writeAll(rows);
            csvWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The existence check only decides whether the log line is written. The path is returned
        // either way.
        File filepath = new File(csvPath);
        if (filepath.exists()) {
            try {
                Log.d("generatecsv", "File Generated !");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return csvPath;
    }

    /**
     * Builds the PDF in the same folder as the CSV and returns its path. The path stays "" if an
     * exception comes before it is assigned. Caught FileNotFound, Document and IO exceptions are
     * printed, and the path is returned even if the file is incomplete.
     */
    public String generatePDF(ArrayList<ReportModel> arrayList, String[] stringHeading, String fileName, String type, String names) {

        String folder_main = "ReportVave";
        String path = "";
        try {
            document = new Document(PageSize.A4);
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder_main + "/" + fileName + ".pdf";

            // mkdirs runs every time, without the dir_exists check used for the CSV. When the
            // folder already exists it just returns false, and the result is not read.
            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder_main).mkdirs();
            // PdfWriter binds the document to a new output stream at the path. A
            // FileNotFoundException here jumps to the catch, so no content is written and the path
            // is still returned.
            PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();

            // For example, "Trip_Report" becomes "Trip Report", which is shown after a tab as the
            // title paragraph.
            String checkTitle = fileName.replace("_", " ");
            title = " " + checkTitle + " Report.";

            // The chunk wraps a VerticalPositionMark, which iText uses as a separator element. It
            // is appended after the title text.
            Chunk chunk = new Chunk(new VerticalPositionMark());

            Paragraph titleParagraph = new Paragraph("\t" + checkTitle);
            titleParagraph.add(new Chunk(chunk));
            document.add(titleParagraph);


            try {
                // Only the first record is read. Unlike the CSV, a blank vehicle number is found
                // through trim().isEmpty(), so "  " gives "Not Availabel". The driver name is
                // appended as is, so vehicle "KA01" with a null driver gives "Vehicle No : KA01
                // null". An empty list throws, the exception is caught, and no heading is added.
                String heading_name = arrayList.get(0).getVEHICLENO() == null || arrayList.get(0).getVEHICLENO().trim().isEmpty() || arrayList.get(0).getVEHICLENO().equalsIgnoreCase("null") ? "Not Availabel" : "Vehicle No : " + arrayList.get(0).getVEHICLENO() + " " + arrayList.get(0).getDRIVERNAME();
                Paragraph heading = new Paragraph(heading_name + "\n\n");
                document.add(heading);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (type.equalsIgnoreCase("HISTORY")) {
                try {

                    Log.d("reportType", "reportType=>" + type);
                    // Same last-minus-first mileage difference as the CSV, using the raw getMilage
                    // strings. For example, 250.0 and 200.5 give "Total Distance: 49.50".
                    // String.format without a Locale uses the device's default, so the decimal
                    // separator can differ by locale. A parse error or empty list skips only this
                    // paragraph.
                    double totalDistance = (Double.parseDouble(arrayList.get(arrayList.size() - 1).getMilage()) - Double.parseDouble(arrayList.get(0).getMilage()));

                    String distanceText = "Total Distance: " + String.format("%.2f", totalDistance);

                    Chunk chunk1 = new Chunk(new VerticalPositionMark());
                    Paragraph distanceParagraph = new Paragraph("\t" + distanceText + "\n\n");
                    distanceParagraph.add(new Chunk(chunk1));
                    document.add(distanceParagraph);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("DRIVING")) {
            }
            // table holds whatever addDataToPdf last assigned. For a type that matches none of its
            // branches, the field is not reassigned before it is added here.
            addDataToPdf(arrayList, stringHeading, type);
            document.add(table);

            // Closing the document writes out the buffered content and ends the file. It is
            // skipped when an earlier step throws a caught exception.
            document.close();
            Log.d("Generate", "odf_file_exist=>" + path);
        } catch (FileNotFoundException | DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Has an empty body, so its call at the start of generateCSV has no effect.
     */
    public void showProgressINbuilt() {
    }

    /**
     * Appends one String[] per model to rows. The column order and count are fixed per type and
     * must match the heading array the caller passes. Cell counts: TRIP 8, HISTORY and TEMPE 6,
     * DRIVING 5, IDLE, STOP, OVERSPEED, AC, SPEEDG, VPS and OVERIDLE 4, FUEL 3, POWERCUT 11.
     * An empty list adds nothing.
     */
    public void addData(ArrayList<ReportModel> arrayList, String type) {
        // Each field below falls back to "NA" when it is null or empty. equalsIgnoreCase("")
        // matches only the empty string, so a whitespace-only value passes through unchanged. For
        // example, a trip with a null fuel value gives the cell "NA" in the sixth column.
        if (type.equalsIgnoreCase("TRIP")) {
            for (int i = 0; i < arrayList.size(); i++) {
                String startdatetime = arrayList.get(i).getStartdatetime() == null || arrayList.get(i).getStartdatetime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getStartdatetime();
                String stopDateTime = arrayList.get(i).getStopDateTime() == null || arrayList.get(i).getStopDateTime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getStopDateTime();
                String duration = arrayList.get(i).getDuration() == null || arrayList.get(i).getDuration().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getDuration();
                String eventName = arrayList.get(i).getEventName() == null || arrayList.get(i).getEventName().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventName();
                String totalDistance = arrayList.get(i).getDistance() == null || arrayList.get(i).getDistance().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getDistance();
                String totalFuel = arrayList.get(i).getFuel() == null || arrayList.get(i).getFuel().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getFuel();
                String location = arrayList.get(i).getLocation() == null || arrayList.get(i).getLocation().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getLocation();
                String LastLocation = arrayList.get(i).getLastLocation() == null || arrayList.get(i).getLastLocation().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getLastLocation();
                rows.add(new String[]{startdatetime, stopDateTime, duration, eventName, totalDistance, totalFuel, location, LastLocation});
            }

        } else if (type.equalsIgnoreCase("HISTORY")) {
            for (int i = 0; i < arrayList.size(); i++) {
                String eventName = arrayList.get(i).getEventName() == null || arrayList.get(i).getEventName().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventName();
                String eventDate = arrayList.get(i).getEventDateTime() == null || arrayList.get(i).getEventDateTime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventDateTime();
                // Units are added only to present values. Speed "42" becomes "42  km/hr" with two
                // spaces, and mileage "120.5" becomes "120.5 km". The distance line in generateCSV
                // reads the raw getMilage values, so these suffixes do not affect it.
                String speed = arrayList.get(i).getSPEED() == null || arrayList.get(i).getSPEED().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getSPEED() + "  km/hr";
                String milage = arrayList.get(i).getMilage() == null || arrayList.get(i).getMilage().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getMilage() + " km";
                String totalFuel = arrayList.get(i).getFuel() == null || arrayList.get(i).getFuel().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getFuel();
                // Location is not checked for null or empty here, so a null location becomes the
                // text "null.". Each location, even a present one, gets a trailing full stop.
                String location = arrayList.get(i).getLocation() + ".";
                rows.add(new String[]{eventName, eventDate, speed, milage, totalFuel, location});

            }
        } else if (type.equalsIgnoreCase("DRIVING")) {
            for (int i = 0; i < arrayList.size(); i++) {
                String eventName = arrayList.get(i).getEventName() == null || arrayList.get(i).getEventName().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventName();
                String eventDate = arrayList.get(i).getEventDateTime() == null || arrayList.get(i).getEventDateTime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventDateTime();
                String speed = arrayList.get(i).getSPEED() == null || arrayList.get(i).getSPEED().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getSPEED() + "  km/hr";
                String milage = arrayList.get(i).getMilage() == null || arrayList.get(i).getMilage().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getMilage() + " km";
                String location = arrayList.get(i).getLocation() == null || arrayList.get(i).getLocation().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getLocation();
                // DRIVING rows use the HISTORY layout without the fuel column, with speed and
                // mileage carrying the same unit suffixes.
                rows.add(new String[]{eventName, eventDate, speed, milage, location});
            }
        } else if (type.equalsIgnoreCase("IDLE")) {
            for (int i = 0; i < arrayList.size(); i++) {
                String startTime = arrayList.get(i).getStartdatetime() == null || arrayList.get(i).getStartdatetime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getStartdatetime();
                String stopTime = arrayList.get(i).getStopDateTime() == null || arrayList.get(i).getStopDateTime().equalsIgnoreCase("") ? "Na" : arrayList.get(i).getStopDateTime();
                String duration = arrayList.get(i).getDuration() == null || arrayList.get(i).getDuration().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getDuration();
                String location = arrayList.get(i).getLocation() == null || arrayList.get(i).getLocation().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getLocation();
                // IDLE and STOP produce the same four-column layout: start, stop, duration and
                // location.
                rows.add(new String[]{startTime, stopTime, duration, location});
            }
        } else if (type.equalsIgnoreCase("STOP")) {
            for (int i = 0; i < arrayList.size(); i++) {
                String startTime = arrayList.get(i).getStartdatetime() == null || arrayList.get(i).getStartdatetime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getStartdatetime();
                String stopTime = arrayList.get(i).getStopDateTime() == null || arrayList.get(i).getStopDateTime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getStopDateTime();
                String duration = arrayList.get(i).getDuration() == null || arrayList.get(i).getDuration().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getDuration();
                String location = arrayList.get(i).getLocation() == null || arrayList.get(i).getLocation().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getLocation();
                rows.add(new String[]{startTime, stopTime, duration, location});
            }
        } else if (type.equalsIgnoreCase("OVERSPEED") || type.equalsIgnoreCase("AC")) {
            for (int i = 0; i < arrayList.size(); i++) {

                String eventName = arrayList.get(i).getEventName() == null || arrayList.get(i).getEventName().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventName();
                String eventDate = arrayList.get(i).getEventDateTime() == null || arrayList.get(i).getEventDateTime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventDateTime();
                // In these two types, speed gets a single-spaced " km" suffix instead of the "
                // km/hr" used for HISTORY and DRIVING.
                String speed = arrayList.get(i).getSPEED() == null || arrayList.get(i).getSPEED().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getSPEED() + " km";
                String location = arrayList.get(i).getLocation() == null || arrayList.get(i).getLocation().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getLocation();
                rows.add(new String[]{eventName, eventDate, speed, location});
            }
        } else if (type.equalsIgnoreCase("FUEL")) {
            for (int i = 0; i < arrayList.size(); i++) {
                // The first FUEL column comes from getGPSTIME, then the AI1 reading, then the
                // event time. generatePDF's FUEL table uses the same order.
                String d_date = arrayList.get(i).getGPSTIME() == null || arrayList.get(i).getGPSTIME().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getGPSTIME() + "";
                String ai1 = arrayList.get(i).getAI1() == null || arrayList.get(i).getAI1().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getAI1();
                String eventDate = arrayList.get(i).getEventDateTime() == null || arrayList.get(i).getEventDateTime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventDateTime();
                rows.add(new String[]{d_date, ai1, eventDate});
            }
        } else if (type.equalsIgnoreCase("POWERCUT")) {
            for (int i = 0; i < arrayList.size(); i++) {
                String d_date = arrayList.get(i).getGPSDATE() == null || arrayList.get(i).getGPSDATE().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getGPSDATE();
                String d_time = arrayList.get(i).getGPSTIME() == null || arrayList.get(i).getGPSTIME().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getGPSTIME();
                String speed = arrayList.get(i).getSPEED() == null || arrayList.get(i).getSPEED().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getSPEED() + " km";
                String location = arrayList.get(i).getLocation() == null || arrayList.get(i).getLocation().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getLocation();
                String eventName = arrayList.get(i).getEventName() == null || arrayList.get(i).getEventName().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventName();
                String vehicleNo = arrayList.get(i).getVEHICLENO() == null || arrayList.get(i).getVEHICLENO().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getVEHICLENO();
                String driverName = arrayList.get(i).getDRIVERNAME() == null || arrayList.get(i).getDRIVERNAME().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getDRIVERNAME();
                String eventDateTime = arrayList.get(i).getEventDateTime() == null || arrayList.get(i).getEventDateTime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventDateTime();
                String milage = arrayList.get(i).getMilage() == null || arrayList.get(i).getMilage().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getMilage() + "  km/hr";
                String ai1 = arrayList.get(i).getAI1() == null || arrayList.get(i).getAI1().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getAI1();
                String temp = arrayList.get(i).getTemp() == null || arrayList.get(i).getTemp().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getTemp();
                // The eleven cells follow the order of the POWERCUT table in addDataToPdf, so one
                // heading array fits both outputs.
                rows.add(new String[]{d_date, d_time, speed, location, eventName, vehicleNo, driverName, eventDateTime, milage, ai1, temp});
            }
        } else if (type.equalsIgnoreCase("TEMPE")) {
            for (int i = 0; i < arrayList.size(); i++) {
                String eventDateTime = arrayList.get(i).getEventDateTime() == null || arrayList.get(i).getEventDateTime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventDateTime();
                String eventName = arrayList.get(i).getEventName() == null || arrayList.get(i).getEventName().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventName();
                String temp = arrayList.get(i).getTemp() == null || arrayList.get(i).getTemp().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getTemp();
                String speed = arrayList.get(i).getSPEED() == null || arrayList.get(i).getSPEED().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getSPEED() + " km";
                String location = arrayList.get(i).getLocation() == null || arrayList.get(i).getLocation().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getLocation();
                // getIGN is placed as is in the second column, without the "NA" fallback used for
                // the other fields of this row.
                rows.add(new String[]{eventDateTime, arrayList.get(i).getIGN(), eventName, temp, speed, location});
            }
        } else if (type.equalsIgnoreCase("SPEEDG")) {
            for (int i = 0; i < arrayList.size(); i++) {
                String d_date = arrayList.get(i).getGPSDATE() == null || arrayList.get(i).getGPSDATE().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getGPSDATE();
                String d_time = arrayList.get(i).getGPSTIME() == null || arrayList.get(i).getGPSTIME().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getGPSTIME();
                String eventDateTime = arrayList.get(i).getEventDateTime() == null || arrayList.get(i).getEventDateTime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventDateTime();
                String speed = arrayList.get(i).getSPEED() == null || arrayList.get(i).getSPEED().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getSPEED() + " km";
                // SPEEDG, VPS and OVERIDLE all write GPS date, GPS time, event time and speed in
                // this order.
                rows.add(new String[]{d_date, d_time, eventDateTime, speed});
            }
        } else if (type.equalsIgnoreCase("VPS")) {
            for (int i = 0; i < arrayList.size(); i++) {
                String d_date = arrayList.get(i).getGPSDATE() == null || arrayList.get(i).getGPSDATE().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getGPSDATE();
                String d_time = arrayList.get(i).getGPSTIME() == null || arrayList.get(i).getGPSTIME().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getGPSTIME();
                // A missing event time here becomes an empty cell rather than "NA".
                String eventDateTime = arrayList.get(i).getEventDateTime() == null || arrayList.get(i).getEventDateTime().equalsIgnoreCase("") ? "" : arrayList.get(i).getEventDateTime();
                String speed = arrayList.get(i).getSPEED() == null || arrayList.get(i).getSPEED().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getSPEED() + " km";
                rows.add(new String[]{d_date, d_time, eventDateTime, speed});
            }
        } else if (type.equalsIgnoreCase("OVERIDLE")) {
            for (int i = 0; i < arrayList.size(); i++) {
                String d_date = arrayList.get(i).getGPSDATE() == null || arrayList.get(i).getGPSDATE().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getGPSDATE();
                String d_time = arrayList.get(i).getGPSTIME() == null || arrayList.get(i).getGPSTIME().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getGPSTIME();
                String eventDateTime = arrayList.get(i).getEventDateTime() == null || arrayList.get(i).getEventDateTime().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getEventDateTime();
                String speed = arrayList.get(i).getSPEED() == null || arrayList.get(i).getSPEED().equalsIgnoreCase("") ? "NA" : arrayList.get(i).getSPEED() + " km";
                rows.add(new String[]{d_date, d_time, eventDateTime, speed});
            }
        }
    }

    /**
     * Assigns table a new PdfPTable with the type's column count, adds every heading as a cell,
     * and then adds one cell per field for each model. PdfPTable fills cells left to right and
     * wraps at the column count, so the heading array should have exactly that many entries.
     * Values are taken raw, without the "NA" fallback or the unit suffixes that addData adds. A
     * type that matches no branch leaves table untouched.
     */
    public void addDataToPdf(ArrayList<ReportModel> arrayList, String[] stringHeading, String type) throws IOException {
        if (type.equalsIgnoreCase("TRIP")) {
            // Eight columns, matching the TRIP layout in addData. With a heading array of seven,
            // the first data cell would fill the last header slot and every row after it would
            // shift by one.
            table = new PdfPTable(8);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                // If a getter or cell throws part-way, the cells already added for this model stay
                // in the table. The next model then starts in a shifted column, because rows are
                // only formed by the column count.
                try {

                    tableCell = new PdfPCell(new Phrase(ci.getStartdatetime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getStopDateTime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getDuration()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getEventName()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getDistance()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getFuel()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getLocation()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getLastLocation()));
                    table.addCell(tableCell);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (type.equalsIgnoreCase("HISTORY")) {
            table = new PdfPTable(6);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                // As in the CSV, each location gets a trailing full stop, and a null location
                // prints as "null.".
                String d_location = ci.getLocation() + ".";
                try {
                    tableCell = new PdfPCell(new Phrase(ci.getEventName()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getEventDateTime()));
                    table.addCell(tableCell);

                    // Speed and mileage appear here without the "  km/hr" and " km" suffixes the
                    // CSV adds.
                    tableCell = new PdfPCell(new Phrase(ci.getSPEED()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getMilage()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getFuel()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(d_location));
                    table.addCell(tableCell);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("DRIVING")) {
            table = new PdfPTable(5);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                try {
                    tableCell = new PdfPCell(new Phrase(ci.getEventName()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getEventDateTime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getSPEED()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getMilage()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getLocation()));
                    table.addCell(tableCell);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("IDLE")) {
            table = new PdfPTable(4);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                try {
                    tableCell = new PdfPCell(new Phrase(ci.getStartdatetime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getStopDateTime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getDuration()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getLocation()));
                    table.addCell(tableCell);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("STOP")) {
            // Logs under the same "Generate" tag that generatePDF uses, marking that the STOP
            // branch was taken.
            Log.d("Generate", "odf_file_exist=>" + "into_stop");
            table = new PdfPTable(4);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                try {
                    tableCell = new PdfPCell(new Phrase(ci.getStartdatetime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getStopDateTime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getDuration()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getLocation()));
                    table.addCell(tableCell);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("OVERSPEED") || type.equalsIgnoreCase("AC")) {
            // OVERSPEED and AC share one four-column layout, the same as their CSV branch.
            table = new PdfPTable(4);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                try {
                    tableCell = new PdfPCell(new Phrase(ci.getEventName()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getEventDateTime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getSPEED()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getLocation()));
                    table.addCell(tableCell);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("FUEL")) {
            table = new PdfPTable(3);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                try {

                    // The first FUEL column is the GPS time, matching addData's FUEL order.
                    tableCell = new PdfPCell(new Phrase(ci.getGPSTIME()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getAI1()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getEventDateTime()));
                    table.addCell(tableCell);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("POWERCUT")) {
            // Eleven columns in the same order as the POWERCUT row in addData, from GPS date
            // through temperature.
            table = new PdfPTable(11);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                try {

                    tableCell = new PdfPCell(new Phrase(ci.getGPSDATE()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getGPSTIME()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getSPEED()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getLocation()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getEventName()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getVEHICLENO()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getDRIVERNAME()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getEventDateTime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getMilage()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getAI1()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getTemp()));
                    table.addCell(tableCell);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("TEMPE")) {
            table = new PdfPTable(6);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                try {

                    tableCell = new PdfPCell(new Phrase(ci.getEventDateTime()));
                    table.addCell(tableCell);

                    // IGN fills the second TEMPE column, matching the CSV, where it is also taken
                    // without a fallback.
                    tableCell = new PdfPCell(new Phrase(ci.getIGN()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getEventName()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getTemp()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getSPEED()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getLocation()));
                    table.addCell(tableCell);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("SPEEDG")) {
            // SPEEDG, VPS and OVERIDLE below build the same four columns of GPS date, GPS time,
            // event time and raw speed.
            table = new PdfPTable(4);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                try {
                    tableCell = new PdfPCell(new Phrase(ci.getGPSDATE()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getGPSTIME()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getEventDateTime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getSPEED()));
                    table.addCell(tableCell);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("VPS")) {
            // Same layout as SPEEDG. A missing event time is passed raw here, whereas the VPS CSV
            // row writes an empty string.
            table = new PdfPTable(4);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                try {
                    tableCell = new PdfPCell(new Phrase(ci.getGPSDATE()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getGPSTIME()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getEventDateTime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getSPEED()));
                    table.addCell(tableCell);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("OVERIDLE")) {
            // Same four-column layout as SPEEDG and VPS. Each model still adds one to lnNum.
            table = new PdfPTable(4);

            for (String heading : stringHeading) {
                tableCell = new PdfPCell(new Phrase(heading));
                table.addCell(tableCell);
            }
            for (ReportModel ci : arrayList) {
                lnNum++;
                try {
                    tableCell = new PdfPCell(new Phrase(ci.getGPSDATE()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getGPSTIME()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getEventDateTime()));
                    table.addCell(tableCell);

                    tableCell = new PdfPCell(new Phrase(ci.getSPEED()));
                    table.addCell(tableCell);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
