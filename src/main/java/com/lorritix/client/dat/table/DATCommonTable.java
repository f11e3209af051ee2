/*
 * Registers prefixes for lines that begin or separate tables, but writes nothing to the sheet,
 * because its start, display and end hooks are all empty. A matching line is only recognised
 * through isTableHeader. Every prefix is added as a main header, so here isTableHeader returns
 * only HEADER_MAIN_MATCH or HEADER_UNMATCH.
 */
package com.lorritix.client.dat.table;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

//Common Tables
public class DATCommonTable extends DATGenericTable {

	/**
	 * Matches any line that starts with twelve '|' characters.
	 */
	public static final String TABLE_HEADER_SEPERATOR ="||||||||||||";

	//Case 1
	public static final String TABLE_HEADER_PHONE_SERVICE_NO = "|Phone or Service No / ";
	public static final String TABLE_HEADER_PHONE_SERVICE_NO2 = "Phone or Service No / ";

	//Case 2
	public static final String TABLE_HEADER_SERVICE_TYPE = "Service Type / ";


	@Override
	public void displayLine(String line, HSSFWorkbook wbook, HSSFSheet wsheet) {}

	@Override
	public void tableStarted(String line, HSSFWorkbook wbook, HSSFSheet wsheet) {}

	@Override
	public void tableEnded(HSSFSheet wsheet) {}

	@Override
	public void initClassDetails() {
		addHeaderString(TABLE_HEADER_SEPERATOR);


		//Case 1
		addHeaderString(TABLE_HEADER_PHONE_SERVICE_NO);

		//Case 2
		addHeaderString(TABLE_HEADER_PHONE_SERVICE_NO2);
		addHeaderString(TABLE_HEADER_SERVICE_TYPE);
	}

}
