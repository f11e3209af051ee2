/*
 * Writes the subscriptions table as five-column rows of an HSSF sheet, using the same token
 * reordering as the one-time charges table and a wrapped, left-aligned style on record cells.
 * tableStarted must run before displayLine, because it creates the record style that displayLine
 * reads from hscsRecord; it also writes the heading and column-name rows when the line is long
 * enough. tableEnded skips a row, and every method advances the row counter shared by all the
 * table classes.
 */
package com.lorritix.client.dat.table;

import java.util.StringTokenizer;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

//subscription
public class DATSubscriptionTable extends DATGenericTable {
	
	public static final String DISPLAY_HEADING = "SUBSCRIPTIONS";
	
	public static final String TABLE_HEADER_SUBSCRIPTION = "|SUBSCRIPTIONS / ";
	public static final String TABLE_HEADER_SUBSCRIPTION_SUB = "|Subscription Name|";
	
	private static final String COLUMN_NAME1 = "SUBSCRIPTIONS";
	private static final String COLUMN_NAME2 = "PERIOD";
	private static final String COLUMN_NAME3 = "QUANTITY";
	private static final String COLUMN_NAME4 = "QR";
	private static final String COLUMN_NAME5 = "\u00d0\u00a1\u00b7\u00ab\u00bb\u00e8\u00a1";
	/** The record lines' style, made once per table start: a workbook holds only about 4000. */
	private HSSFCellStyle hscsRecord;
		
	public void displayLine(String line, HSSFWorkbook wbook,HSSFSheet wsheet) 
	{
		// Records need more than 2 characters.
		if(line.length() > MIN_RECORD_LENGTH)
		{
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
			// Worked through: tokens a, b, c, d, e, f, g become cells a+"\n"+c, e, f, g, b+"\n"+d;
			// with only a and b the first and last cells are "a\n" and "b\n" and the middle three
			// are empty.
			col1 = col1 + "\n" + col3;
			col2 = col5;
			col5 = coltmp + "\n" + col4;
			col3 = col6;
			col4 = col7;
			
			int col = 0;
			HSSFRow row = wsheet.createRow((short)currentRow);
			HSSFCell cell = null;
			// Every record cell shares the one style object from tableStarted instead of creating
			// a style per cell.
			HSSFCellStyle hscs = hscsRecord;
			
			cell = row.createCell((short)col++);
			cell.setCellValue(col1);			
			cell.setCellStyle(hscs);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(col2);
			cell.setCellStyle(hscs);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(col3);
			cell.setCellStyle(hscs);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(col4);
			cell.setCellStyle(hscs);
			
			cell = row.createCell((short)col++);
			cell.setCellValue(col5);
			cell.setCellStyle(hscs);
			
			currentRow++;
		}
	}
	
	
	public void tableStarted(String line, HSSFWorkbook wbook, HSSFSheet wsheet) 
	{
		// Wrap text lets displayLine's "\n" joins show as two lines inside one cell.
		hscsRecord = wbook.createCellStyle();
		hscsRecord.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		hscsRecord.setWrapText(true);
		// The record style is set up before this check, so records still get it when a line of 25
		// characters or fewer writes no heading.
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
			
	        // The heading goes on the current row and the column names on the next; currentRow
	        // ends two rows further down.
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
		// Leaves a blank row before the next table.
		currentRow++;
	}

	public void initClassDetails() 
	{
		MIN_RECORD_LENGTH = 2;
		// "|SUBSCRIPTIONS / " is 17 characters and "|Subscription Name|" is 19, both within 25, so
		// a line holding only either prefix writes no headings.
		MIN_HEADER_LENGTH = 25;
		
		addHeaderString(TABLE_HEADER_SUBSCRIPTION);
		addSubHeaderString(TABLE_HEADER_SUBSCRIPTION_SUB);	
	}
	
}
