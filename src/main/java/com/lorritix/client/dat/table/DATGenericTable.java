/*
 * Base for table handlers that recognise header lines by prefix and write matching lines into an
 * HSSF sheet. Subclasses register their prefixes in initClassDetails, which the constructor calls,
 * and implement tableStarted, displayLine and tableEnded. All of them share the static row
 * counter, so tables stack down one sheet until reset sets it back to 0.
 */
package com.lorritix.client.dat.table;

import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public abstract class DATGenericTable {

	public static final int HEADER_UNMATCH = 0;
	public static final int HEADER_MAIN_MATCH = 1;
	public static final int HEADER_SUB_MATCH = 2;
		
	protected ArrayList<String> alHeaderStrings = new ArrayList<String>();	
	protected ArrayList<String> alSubHeaderStrings = new ArrayList<String>();
	
	protected int MIN_RECORD_LENGTH = 0;
	protected int MIN_HEADER_LENGTH = 0;

	/**
	 * Static, so every table instance writes to the same next row.
	 */
	protected static int currentRow = 0;
	
	
	public static void reset()
	{
		currentRow = 0;
	}
	protected DATGenericTable() 
	{
		// Runs before subclass field initialisers, so it may set the inherited fields here, but a
		// subclass field with its own initialiser would overwrite whatever this assigned.
		initClassDetails();
	}
	
	public int isTableHeader(String line)
	{
		int size = 0;
			
		size = alHeaderStrings.size();
		
		// Main prefixes are tried first, so a line matching both lists gives HEADER_MAIN_MATCH;
		// the first match wins and matching is case-sensitive.
		for(int i=0; i < size ;i++)
		{
			if(line.startsWith(alHeaderStrings.get(i)))
			{
				return HEADER_MAIN_MATCH;
			}
		}
		
		size = alSubHeaderStrings.size();
		
		for(int i=0; i < size ;i++)
		{
			if(line.startsWith(alSubHeaderStrings.get(i)))
			{
				return HEADER_SUB_MATCH;
			}
		}			
		
		return HEADER_UNMATCH;
	}
	
	
	protected void addHeaderString(String str)
	{
		alHeaderStrings.add(str);
	}
	
	protected void addSubHeaderString(String str){
		alSubHeaderStrings.add(str);	
	}

	public abstract void initClassDetails();

	public abstract void displayLine(String line,HSSFWorkbook wbook, HSSFSheet wsheet) ;
	
	public abstract void tableStarted(String line,HSSFWorkbook wbook, HSSFSheet wsheet) ;
	
	public abstract void tableEnded(HSSFSheet wsheet);
		
}
