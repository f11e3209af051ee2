/*
 * Turns pipe-delimited voice call lines into seven-column rows of an HSSF sheet. tableStarted
 * writes a heading row and a styled column-name row, displayLine writes one row per record, and
 * tableEnded skips a row. All three advance the row counter that the other table classes share.
 * initClassDetails, run by the base constructor, sets both length thresholds to 10 and registers
 * the main and sub header prefixes that isTableHeader checks.
 */
package com.lorritix.client.dat.table;

import java.util.StringTokenizer;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

//Voice Call
public class DATGSMVoiceCallTable extends DATGenericTable {
	
	public static final String DISPLAY_HEADING = "GSM Voice Calls Local and International";
	
	public static final String TABLE_HEADER_GSM_VOICE_CALL_LNI = "|GSM Voice Calls Local and International|";
	
	public static final String TABLE_HEADER_GSM_VOICE_CALL_LNI_H2 = "|Date / ";
	
	private static final String COLUMN_NAME1 = "Date";
	private static final String COLUMN_NAME2 = "Time";
	private static final String COLUMN_NAME3 = "";
	private static final String COLUMN_NAME4 = "Country";
	private static final String COLUMN_NAME5 = "No.Called";
	private static final String COLUMN_NAME6 = "HH/MM/SS";
	private static final String COLUMN_NAME7 = "QR";
	
	public void displayLine(String line, HSSFWorkbook wbook, HSSFSheet wsheet) 
	{		
		// Lines of 10 characters or fewer are ignored and write no row.
		if(line.length() > MIN_RECORD_LENGTH)
		{
			// StringTokenizer yields no empty token for adjacent '|', so a blank field moves later
			// values one column left; tokens past the ninth are ignored and missing ones stay
			// empty.
			StringTokenizer stk = new StringTokenizer(line, "|");
			String col1 = "";
			String col2 = "";
			String col3 = "";
			String col4 = "";
			String col5 = "";
			String col6 = "";
			String col7 = "";
			String col8 = "";
			String col9 = "";
			
			if(stk.hasMoreTokens())
				col1 = stk.nextToken();
			if(stk.hasMoreTokens())
				col2 = stk.nextToken();
			if(stk.hasMoreTokens())
				col3 = stk.nextToken();
			if(stk.hasMoreTokens())
				col4 = stk.nextToken();
			if(stk.hasMoreTokens())
				col5 = stk.nextToken();
			if(stk.hasMoreTokens())
				col6 = stk.nextToken();
			if(stk.hasMoreTokens())
				col7 = stk.nextToken();
			if(stk.hasMoreTokens())
				col8 = stk.nextToken();
			if(stk.hasMoreTokens())
				col9 = stk.nextToken();
			
			// join split fields so nine tokens fit the seven display columns
			col3 = col3 + col4;
			// Worked through: tokens a, b, c, d, e, f, g, h, i become cells a, b, cd, ef, g, h, i;
			// with only five tokens the last three cells are empty.
			col4 = col5 + col6;
			col5 = col7;
			col6 = col8;
			col7 = col9;
			
			int col = 0;
			// The row index is cast to short, so it holds only up to 32767.
			HSSFRow row = wsheet.createRow((short)currentRow);
			HSSFCell cell = null;
			
			cell = row.createCell((short)col++);
			cell.setCellValue(col1);
			cell = row.createCell((short)col++);
			cell.setCellValue(col2);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(col3);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(col4);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(col5);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(col6);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(col7);
			
			// Moves on so the next record lands on the following row.
			currentRow++;
		}
	}
	
	
	public void tableStarted(String line, HSSFWorkbook wbook, HSSFSheet wsheet) 
	{
		if(line.length() > MIN_HEADER_LENGTH)
		{
			int col = 0;
			HSSFRow row = null;
			HSSFCell cell = null;
			// A new style is created on each call, so each table start adds one style to the
			// workbook.
			HSSFCellStyle hscs = wbook.createCellStyle();
	        hscs.setAlignment(HSSFCellStyle.ALIGN_CENTER);       
	        hscs.setFillBackgroundColor((short)9);
	        hscs.setFillForegroundColor((short)26);
	        hscs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			
	        // The heading goes unstyled in column 0; e.g. with currentRow 5 the heading is on row
	        // 5, column names on row 6, and currentRow ends at 7.
	        row = wsheet.createRow((short)currentRow++);
			cell = row.createCell((short)col);
			cell.setCellValue(DISPLAY_HEADING);
			
			row = wsheet.createRow((short)currentRow);
			cell = row.createCell((short)col++);
			cell.setCellValue(COLUMN_NAME1);
			cell.setCellStyle(hscs);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(COLUMN_NAME2);
			cell.setCellStyle(hscs);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(COLUMN_NAME3);
			cell.setCellStyle(hscs);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(COLUMN_NAME4);
			cell.setCellStyle(hscs);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(COLUMN_NAME5);
			cell.setCellStyle(hscs);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(COLUMN_NAME6);
			cell.setCellStyle(hscs);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(COLUMN_NAME7);
			cell.setCellStyle(hscs);
			
			currentRow++;
		}		
	}


	public void tableEnded(HSSFSheet wsheet) 
	{
		// Leaves one empty row between this table and whatever is written next.
		currentRow++;
	}
	
	public void initClassDetails()
	{
		// Both header and record lines must exceed 10 characters to produce output.
		MIN_RECORD_LENGTH = 10;
		MIN_HEADER_LENGTH = 10;
		
		addHeaderString(TABLE_HEADER_GSM_VOICE_CALL_LNI);
		addSubHeaderString(TABLE_HEADER_GSM_VOICE_CALL_LNI_H2);	
	}

}
