/*
 * Writes the one-time charges table as five-column rows of an HSSF sheet, reordering each
 * pipe-delimited record so that paired fields share a cell on two lines. tableStarted writes a
 * heading row and a styled column-name row, displayLine writes one row per record, and tableEnded
 * skips one row. Each of these moves the row counter shared with the other tables. Header prefixes
 * and length thresholds come from initClassDetails, which the base constructor runs.
 */
package com.lorritix.client.dat.table;

import java.util.StringTokenizer;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

//One Time Charge
public class DATOneTimeChargeTable extends DATGenericTable {

	public static final String DISPLAY_HEADING = "ONE TIME CHARGES";
	
	public static final String TABLE_HEADER_ONE_TIME_CHARGES = "|ONE TIME CHARGES / ";
	public static final String TABLE_HEADER_ONE_TIME_CHARGES_SUB = "|One Time Charges|";
	
	private static final String COLUMN_NAME1 = "ONE TIME CHARGES";
	private static final String COLUMN_NAME2 = "FROM";
	private static final String COLUMN_NAME3 = "QUANTITY";
	private static final String COLUMN_NAME4 = "QR";
	private static final String COLUMN_NAME5 = "\u00df\u00b5\u00b1\u00a1\u00db \u00df\u00b7\u00d3\u00d1 \u00d4\u00db\u00b9\u00b7";
		
	public void displayLine(String line,HSSFWorkbook wbook, HSSFSheet wsheet) 
	{
		// Records must be longer than 2 characters.
		if(line.length() > MIN_RECORD_LENGTH)
		{
			// Only the first seven tokens are read, and StringTokenizer gives none for an empty
			// field, so a blank field shifts the rest left.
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
			
			// rearrange tokens into display order, pairing related fields on two lines
			String coltmp = col2;
			// Worked through: tokens t1 to t7 become cells t1+"\n"+t3, t5, t6, t7, t2+"\n"+t4;
			// coltmp keeps t2 because col2 is overwritten before col5 is built.
			col1 = col1 + "\n" + col3;
			col2 = col5;
			col5 = coltmp + "\n" + col4;
			col3 = col6;
			col4 = col7;
			
			int col = 0;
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
			
			
			
			currentRow++;
		}
	}
	
	
	public void tableStarted(String line, HSSFWorkbook wbook, HSSFSheet wsheet) 
	{
		// A line needs more than 20 characters, and "|ONE TIME CHARGES / " is exactly 20, so that
		// prefix alone writes no heading.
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
			
	        // The heading sits unstyled on the current row and the column names on the next;
	        // currentRow ends two rows on.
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
			
			currentRow++;
		}		
	}


	public void tableEnded(HSSFSheet wsheet) 
	{
		// Leaves a blank row after this table.
		currentRow++;
	}

	public void initClassDetails()
	{
		MIN_RECORD_LENGTH = 2;
		MIN_HEADER_LENGTH = 20;
		
		addHeaderString(TABLE_HEADER_ONE_TIME_CHARGES);
		addSubHeaderString(TABLE_HEADER_ONE_TIME_CHARGES_SUB);
	}

}
