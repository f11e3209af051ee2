/*
 * Copies each line of a pipe-delimited DAT file into jxl worksheets, one field per cell. parseJEA
 * reads the file line by line and opens a new sheet when a line starts with a configured break
 * marker or the row limit is reached. writeLine splits each line and writes numeric fields as
 * Number cells and all other fields as Label cells. The current row is kept in the static
 * rowNumber, which parseJEA resets.
 */
package com.lorritix.client.dat;

import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import jxl.CellView;
import jxl.SheetSettings;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class DATParser2 {
    private static int rowNumber = 0;
    private static ArrayList<String> alEndMarks;
    /**
     * One less than the configured row limit. For example, a configured 100 gives 99, so rows 1 to
     * 99 are filled and the 100th line starts a new sheet.
     */
    private static int MAX_ROWS = ApplicationConstants
            .getIntValue("EXCEL_MAX_ROWS") - 1;

    static {
        // Break markers are loaded once, when the class is initialised.
        alEndMarks = ApplicationUtil.getDatBreaks();
    }

    public static void parseJEA(String datfile, WritableWorkbook wbook)
            throws IOException, WriteException {
        int sheetNum = 0;
        rowNumber = 0;
        LineNumberReader lnr = null;
        // The first sheet is named "Sheet 0" at index 0, and sheetNum moves to 1 for the next
        // sheet.
        WritableSheet wsheet = wbook.createSheet("Sheet " + sheetNum++, 0);
        SheetSettings ss = new SheetSettings(wsheet);
        ss.setDefaultColumnWidth(100);
        ss.setDefaultRowHeight(20);
        WritableFont cellfont = new WritableFont(WritableFont.TAHOMA, 9);
        WritableCellFormat cellformat = new WritableCellFormat(cellfont);
        CellView cvAutoSize = new CellView();
        cvAutoSize.setAutosize(true);
        cvAutoSize.setFormat(cellformat);

        try {
            lnr = new LineNumberReader(new BufferedReader(new FileReader(
                    datfile)));
            String line = null;

            while ((line = lnr.readLine()) != null) {
                // The test runs before the line is written, so a line holding a break marker
                // becomes the first row of the new sheet.
                if (hitSheetEnd(line) || rowNumber >= MAX_ROWS) {
                    wsheet = wbook
                            .createSheet("Sheet " + sheetNum, sheetNum++);
                    ss = new SheetSettings(wsheet);
                    ss.setDefaultColumnWidth(100);
                    ss.setDefaultRowHeight(20);
                    rowNumber = 0;
                }
                writeLine(line, wbook, wsheet, cellformat, cvAutoSize);
            }
        } finally {
            try {
                if (lnr != null) {
                    lnr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A line ends the sheet when it starts with any of the break markers.
     */
    private static boolean hitSheetEnd(String line) {
        Iterator<String> itr = alEndMarks.iterator();
        while (itr.hasNext()) {
            if (line.startsWith(itr.next())) {
                return true;
            }
        }
        return false;
    }

    
    private static void writeLine(String line, WritableWorkbook wbook,
            WritableSheet wsheet, WritableCellFormat cellformat,
            CellView cvAutoSize) throws IOException, WriteException {
        short colNumber = 0;

        // StringTokenizer skips empty fields, so "a||b" fills only two columns and later fields
        // move left.
        StringTokenizer stk = new StringTokenizer(line, "|");
        // rowNumber is incremented before any cell is written, so row 0 of each sheet stays empty.
        rowNumber++;
        while (stk.hasMoreTokens()) {
            String token = stk.nextToken();
            // Whole numbers are tried first; a field that fails that test but parses as a double
            // is written as a decimal.
            if (ApplicationUtil.isValidNumber(token)) {
                jxl.write.Number num = new jxl.write.Number(colNumber++,
                        rowNumber, ApplicationUtil.getNumber(token),
                        cellformat);
                wsheet.addCell(num);
                // Each cell written resets its column to the auto-size view that holds the shared
                // Tahoma format.
                wsheet.setColumnView(colNumber - 1, cvAutoSize);
            } else if (ApplicationUtil.isValidDouble(token)) {
                jxl.write.Number num = new jxl.write.Number(colNumber++,
                        rowNumber, ApplicationUtil.getDouble(token),
                        cellformat);
                wsheet.addCell(num);
                wsheet.setColumnView(colNumber - 1, cvAutoSize);
            } else {
                // The token's bytes in the platform default charset are decoded again as
                // windows-1256 before the text is stored.
                Label lbl = new Label(colNumber++, rowNumber, new String(
                        token.getBytes(), "windows-1256"), cellformat);
                wsheet.addCell(lbl);
                wsheet.setColumnView(colNumber - 1, cvAutoSize);
            }
        }

    }
}
