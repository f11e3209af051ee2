/*
 * Converts a pipe-delimited DAT bill file into an Excel sheet through a fixed list of table
 * handlers. parse skips the header, then passes each line to isTableHeader, which asks each
 * handler in turn whether the line opens its table and records the current table in
 * previousDATTable. Lines that follow a header go to that table's displayLine, and tableEnded is
 * called when a later header follows data and again at end of file. All parsing state lives in
 * static fields and is reset at the start of each parse call.
 */
package com.lorritix.client.dat;

import com.lorritix.client.dat.table.DATCommonTable;
import com.lorritix.client.dat.table.DATGSMVoiceCallTable;
import com.lorritix.client.dat.table.DATGenericTable;
import com.lorritix.client.dat.table.DATLocalSMSTable;
import com.lorritix.client.dat.table.DATOneTimeChargeTable;
import com.lorritix.client.dat.table.DATSubscriptionTable;
import com.lorritix.client.dat.table.DATUsageTable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class DATParser {
    /**
     * List order is the order in which isTableHeader tests handlers; the common table is first, so
     * it is tried before the specific ones.
     */
    private static ArrayList<DATGenericTable> alDATTables = new ArrayList<>();
    private static boolean bReadTableInProgress = false;
    private static boolean bTableReadComplete = false;
    private static boolean bNewTable = false;
    private static boolean bHeaderLine = false;
    private static DATGenericTable datTable = null;
    private static DATGenericTable previousDATTable = null;
    /**
     * Kept as a field so isTableHeader can tell it apart and avoid making it the current table.
     */
    private static DATCommonTable OBJECT_DATCOMMONTABLE = new DATCommonTable();
    static {
        alDATTables.add(OBJECT_DATCOMMONTABLE);
        alDATTables.add(new DATSubscriptionTable());
        alDATTables.add(new DATUsageTable());
        alDATTables.add(new DATGSMVoiceCallTable());
        alDATTables.add(new DATOneTimeChargeTable());
        alDATTables.add(new DATLocalSMSTable());
    }

    private DATParser() {
    }

    public static void parse(String fname, HSSFWorkbook wbook)
            throws Exception {
        // Clears the shared table state that a previous parse left behind.
        DATGenericTable.reset();
        bReadTableInProgress = bTableReadComplete = bNewTable = false;
        previousDATTable = null;
        LineNumberReader lnr = null;
        HSSFSheet wsheet = wbook.createSheet("Sheet");
        try {
            lnr = new LineNumberReader(
                    new BufferedReader(new FileReader(fname)));
            String line = null;
            // The header lines are read and dropped, so the loop below starts at the first table
            // line.
            readHeader(lnr);
            while ((line = lnr.readLine()) != null) {
                bHeaderLine = false;
                if (isTableHeader(line, wbook, wsheet)) {
                    bHeaderLine = true;
                    // A header that follows data lines marks the earlier table as finished.
                    if (bReadTableInProgress) {
                        bTableReadComplete = true;
                        bReadTableInProgress = false;
                    }
                    bNewTable = true;
                } else if (bNewTable) {
                    bReadTableInProgress = true;
                    // If previousDATTable is still null, for instance because only the common
                    // table has matched so far, the line is dropped.
                    if (previousDATTable != null) {
                        previousDATTable.displayLine(line, wbook, wsheet);
                    }
                }

                if (bTableReadComplete) {
                    bTableReadComplete = false;
                    if (previousDATTable != null) {
                        previousDATTable.tableEnded(null);
                    }
                }
            }
            // line is always null here, so this runs whenever any header was seen and closes the
            // last table at end of file.
            if (bNewTable && line == null) {
                bReadTableInProgress = true;
                bTableReadComplete = true;
                if (previousDATTable != null) {
                    previousDATTable.tableEnded(null);
                }
                bReadTableInProgress = false;
                bTableReadComplete = false;
            }
        } finally {
            try {
                if (lnr != null) {
                    lnr.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads HEADER_MAX_LINES lines and matches each against the header markers, but no branch
     * stores anything; it always returns true.
     */
    private static boolean readHeader(LineNumberReader lnr)
            throws Exception {
        String line = null;
        lnr.setLineNumber(1);
        for (int i = 0; i < DATConstants.HEADER_MAX_LINES; i++) {
            line = lnr.readLine();
            if (line.contains(DATConstants.CUSTOMER_REF)) {

            } else if (line.contains(DATConstants.ACCOUNT_NUMBER)) {

            } else if (line.contains(DATConstants.BILL_NUMBER)) {

            } else if (line.contains(DATConstants.BILL_DATE)) {

            } else if (line.contains(DATConstants.BILL_PERIOD)) {

            } else if (line.contains(DATConstants.CREDIT_LIMIT)) {

            } else if (line.contains(DATConstants.DEPOSIT)) {

            }
        }

        return true;
    }

    /**
     * Returns the text that follows start and ends at the next occurrence of
     * end.
     * 
     * @param findin
     *            the value to find the input from
     * @param start
     *            start of the token
     * @param end
     *            end of the token
     * @return the text between start and end
     */
    private static String getValue(String findin, String start, String end) {

        // Worked example: for findin "|Bill Date|ABC|" with start "|Bill Date|" and end "|", index
        // is 0, start is 11 characters long, the search for end begins at 12 and finds 14, so
        // substring(11, 14) gives "ABC".
        int index = findin.indexOf(start);

        return findin.substring(index + start.length(),
                findin.indexOf(end, index + start.length() + 1));
    }

    /**
     * Returns true on a main match from any handler; a sub match counts only for the current table
     * and never ends the loop with true.
     */
    private static boolean isTableHeader(String line, HSSFWorkbook wbook,
            HSSFSheet wsheet) {
        int size = alDATTables.size();
        int thRet = 0;
        for (int i = 0; i < size; i++) {
            datTable = alDATTables.get(i);
            thRet = datTable.isTableHeader(line);
            switch (thRet) {
            // A main match on the common table leaves previousDATTable unchanged, so later lines
            // still go to the last specific table.
            case DATGenericTable.HEADER_MAIN_MATCH:
                if (datTable.equals(OBJECT_DATCOMMONTABLE)) {
                    datTable = previousDATTable;
                } else {
                    previousDATTable = datTable;
                    previousDATTable.tableStarted(line, wbook, wsheet);
                }
                return true;
            // A sub match from a table other than the current one stops the search and returns
            // false at once.
            case DATGenericTable.HEADER_SUB_MATCH:
                if (datTable.equals(previousDATTable)) {
                    if (datTable.equals(OBJECT_DATCOMMONTABLE)) {
                        datTable = previousDATTable;
                    } else {
                        previousDATTable = datTable;
                        previousDATTable.tableStarted(line, wbook, wsheet);
                    }
                } else {
                    return false;
                }
                // After a sub match on the current table, the loop goes on to the remaining
                // handlers.
                break;
            }
        }
        return false;
    }
}
