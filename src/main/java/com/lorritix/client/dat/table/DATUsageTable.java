/*
 * Writes a pipe-delimited USAGE table into an Excel sheet through Apache POI. initClassDetails
 * sets the length thresholds and registers the table's header strings. tableStarted creates the
 * record style and, for a long enough line, writes a title row and a styled header row.
 * displayLine then splits each record line and writes one six-cell row. Both methods write at the
 * inherited currentRow and advance it, and displayLine relies on the style that tableStarted
 * creates.
 */
package com.lorritix.client.dat.table;

import java.util.StringTokenizer;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class DATUsageTable extends DATGenericTable {

    final static public String DISPLAY_HEADING = "USAGE";
    /**
     * Handed to addHeaderString in initClassDetails; TABLE_HEADER_USAGE_SUB goes to
     * addSubHeaderString.
     */
    final static public String  TABLE_HEADER_USAGE = "|USAGE / ";
    final static public String	TABLE_HEADER_USAGE_SUB = "|Usage|";
 
    private static final String COLUMN_NAME1 = "USAGE";
    private static final String COLUMN_NAME2 = "HH/MM/SS";
    private static final String COLUMN_NAME3 = "QUANTITY";
    private static final String COLUMN_NAME4 = "QR";
    private static final String COLUMN_NAME5 = "\u00d4\u00a1\u00b5\u00b3\u00ab\u00b9\u00e8\u00a1";
    /** The record lines' style, made once per table start: a workbook holds only about 4000. */
    private HSSFCellStyle hscsRecord;


    public void displayLine(String line, HSSFWorkbook wbook, HSSFSheet wsheet) {
        // Only lines longer than MIN_RECORD_LENGTH (2 after initClassDetails) are written; shorter
        // lines leave currentRow unchanged.
        if (line.length() > MIN_RECORD_LENGTH) {
            // StringTokenizer skips empty fields, so "||" yields no token and later fields move
            // up; any field past the last token stays "".
            StringTokenizer stk = new StringTokenizer (line,"|");

            String col1="",col2="",col3="",col4="",col5="",col6="",col7="",col8="",col9="";
            if (stk.hasMoreTokens()) {
                col1 = stk.nextToken();
            }
            if (stk.hasMoreTokens()) {
                col2 = stk.nextToken();
            }
            if (stk.hasMoreTokens()) {
                col3 = stk.nextToken();
            }
            if (stk.hasMoreTokens()) {
                col4 = stk.nextToken();
            }
            if (stk.hasMoreTokens()) {
                col5 = stk.nextToken();
            }
            if (stk.hasMoreTokens()) {
                col6 = stk.nextToken();
            }
            if (stk.hasMoreTokens()) {
                col7 = stk.nextToken();
            }
            if (stk.hasMoreTokens()) {
                col8 = stk.nextToken();
            }
            if (stk.hasMoreTokens()) {
                col9 = stk.nextToken();
            }

            // Join the fifth and sixth fields into the third column and shift the rest left
            col3 = col5 + "/" + col6;
            col4 = col7;
            col5 = col8;
            col6 = col9;

            short col = 0;
            HSSFRow row = wsheet.createRow((short)currentRow);

            HSSFCell cell = null;
            HSSFCellStyle hscs = hscsRecord;

            cell = row.createCell(col++);
            cell.setCellValue(col1);
            cell.setCellStyle(hscs);

            cell = row.createCell(col++);
            cell.setCellValue(col2);
            cell.setCellStyle(hscs);

            cell = row.createCell(col++);
            cell.setCellValue(col3);
            cell.setCellStyle(hscs);

            cell = row.createCell(col++);
            cell.setCellValue(col4);
            cell.setCellStyle(hscs);

            cell = row.createCell(col++);
            cell.setCellValue(col5);
            cell.setCellStyle(hscs);

            cell = row.createCell(col++);
            cell.setCellValue(col6);
            cell.setCellStyle(hscs);

            // Advanced only after a row is written, so the next record goes on the row below.
            currentRow++;
        }
    }


    public void tableStarted(String line, HSSFWorkbook wbook, HSSFSheet wsheet) {
        // Created before the header length check, so records have a style even when no header rows
        // are written.
        hscsRecord = wbook.createCellStyle();
        hscsRecord.setAlignment(HSSFCellStyle.ALIGN_LEFT);
        hscsRecord.setWrapText(true);
        // Header rows are written only for lines longer than MIN_HEADER_LENGTH (7 after
        // initClassDetails).
        if (line.length() > MIN_HEADER_LENGTH) {
            short col = 0;
            HSSFRow row = null;
            HSSFCell cell = null;
            HSSFCellStyle hscs = wbook.createCellStyle();

            hscs.setAlignment(HSSFCellStyle.ALIGN_CENTER);
            hscs.setFillBackgroundColor((short) 9);
            hscs.setFillForegroundColor((short) 26);
            hscs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            // Unstyled title row holding the first column name; the post-increment moves on to the
            // header row.
            row = wsheet.createRow((short)currentRow++);
            cell = row.createCell(col);
            cell.setCellValue (COLUMN_NAME1);

            // Styled header row with five cells; currentRow is advanced after it, so a header
            // takes two rows in all.
            row = wsheet.createRow((short)currentRow);
            cell = row.createCell(col++);
            cell.setCellValue (COLUMN_NAME1);
            cell.setCellStyle(hscs);

            cell = row.createCell(col++);
            cell.setCellValue (COLUMN_NAME2);
            cell.setCellStyle(hscs);

            cell = row.createCell(col++);
            cell.setCellValue(COLUMN_NAME3);
            cell.setCellStyle(hscs);

            cell = row.createCell(col++);
            cell.setCellValue(COLUMN_NAME4);
            cell.setCellStyle(hscs);

            cell = row.createCell(col++);
            cell.setCellValue (COLUMN_NAME5);
            cell.setCellStyle(hscs);
            currentRow++;
        }
    }


    /**
     * Nothing needs finishing when a table ends.
     */
    public void tableEnded(HSSFSheet wsheet) {

    }

    /**
     * Sets the thresholds used by displayLine and tableStarted and hands the header strings to the
     * base class.
     */
    public void initClassDetails() {

        MIN_RECORD_LENGTH = 2;
        MIN_HEADER_LENGTH = 7;
        addHeaderString(TABLE_HEADER_USAGE);
        addSubHeaderString(TABLE_HEADER_USAGE_SUB);

    }
}
