/*
 * Writes the local SMS table as four-column rows of an HSSF sheet. tableStarted puts a heading and
 * a styled column-name row at the shared row counter, and displayLine writes one row per
 * pipe-delimited record. tableEnded adds nothing, so the next table starts directly below the last
 * record. initClassDetails sets the length thresholds and the main and sub header prefixes.
 */
package com.lorritix.client.dat.table;

import java.util.StringTokenizer;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

//Local SMS
public class DATLocalSMSTable extends DATGenericTable {

	public static final String DISPLAY_HEADING = "Local SMS";
	public static final String TABLE_HEADER_LOCAL_SMS = "|Local SMS|";	
	public static final String TABLE_HEADER_LOCAL_SMS_SUB = "|Date / ";
	
	private static final String COLUMN_NAME1 = "Date";
	private static final String COLUMN_NAME2 = "Quantity";
	private static final String COLUMN_NAME3 = "QR";
	private static final String COLUMN_NAME4 = "\u00de\u00b7\u00c1\u00cd \u00d2\u00a2\u00dc\u00b7";
	
	public void displayLine(String line, HSSFWorkbook wbook, HSSFSheet wsheet) 
	{
		// Lines longer than 2 characters count as records; shorter ones write nothing.
		if(line.length() > MIN_RECORD_LENGTH)
		{
			// Up to seven tokens are read but only the first four are written; StringTokenizer
			// skips empty fields between adjacent '|', which moves later values left.
			StringTokenizer stk = new StringTokenizer(line, "|");
			String col1 = "";
			String col2 = "";
			String col3 = "";
			String col4 = "";
			String col5 = "";
			String col6 = "";
			String col7 = "";
			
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
						
			int col = 0;
			// Cells 0 to 3 take tokens 1 to 4 in order; e.g. "|d|q|r|x|y|" writes d, q, r, x and
			// drops y.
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
			
			currentRow++;
		}
	}
	
	
	public void tableStarted(String line, HSSFWorkbook wbook, HSSFSheet wsheet) 
	{
		// A line needs more than 15 characters, and "|Local SMS|" alone is 11, so a line holding
		// only that prefix writes neither heading nor column names.
		if(line.length() > MIN_HEADER_LENGTH)
		{
			int col = 0;
			HSSFRow row = null;
			HSSFCell cell = null;
			HSSFCellStyle hscs = wbook.createCellStyle();
			hscs.setAlignment(HSSFCellStyle.ALIGN_CENTER);       
	        hscs.setFillBackgroundColor((short)9);
	        hscs.setFillForegroundColor((short)26);
	        hscs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			
	        // The heading row has no style; only the column-name row gets the centred solid-fill
	        // style, and currentRow ends two rows further down.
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
			
			currentRow++;
		}		
	}


	public void tableEnded(HSSFSheet wsheet) 
	{
	}

	public void initClassDetails() 
	{
		MIN_RECORD_LENGTH = 2;
		MIN_HEADER_LENGTH = 15;
		
		addHeaderString(TABLE_HEADER_LOCAL_SMS);
		addSubHeaderString(TABLE_HEADER_LOCAL_SMS_SUB);
	}
	
}
