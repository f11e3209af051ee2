/*
 * Tests two DAT-to-spreadsheet converters. DATParser.parse writes each table into the sheet named
 * "Sheet" of a POI workbook, with a title row, a styled heading row and data rows whose columns
 * are rearranged. DATParser2.parseJEA writes into a JXL workbook, starting a new sheet at each
 * "Phone or Service No" line and whenever a sheet is full, and storing numeric fields as number
 * cells. The helpers build inputs from the bundled sample bill (sample, sampleWith) or from raw
 * text (convert), and row flattens a POI row so whole rows can be compared as strings.
 */
package com.lorritix.client.dat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cs.ocbc.common.util.ApplicationConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.WritableWorkbook;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The DAT conversion rules: DATParser's tables and DATParser2's sheets and number cells. */
public class DATParserTest {
	/**
	 * Each test gets a fresh folder, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String sample() throws Exception {
		// Going through toURI decodes percent-escapes in the resource URL, so a path with spaces
		// still works.
		return Paths.get(DATParserTest.class.getResource("/stub/server/bills/bill-mobile.dat").toURI()).toString();
	}

	/** The row's cell texts joined with "|" ("" for a row not written). */
	private static String row(HSSFSheet sheet, int r) {
		// getRow gives null for a row never created, which comes out as "".
		HSSFRow row = sheet.getRow(r);
		StringBuilder sb = new StringBuilder();
		// getLastCellNum is one past the last cell index, so the loop reads cells 0 up to it.
		// Every cell in that range must exist and hold text. For cells "A", "", "B" the result is
		// "A||B".
		for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
			sb.append(c > 0 ? "|" : "").append(row.getCell(c).getStringCellValue());
		}
		return sb.toString();
	}

	@Test
	public void parseWritesEachTableWithItsHeadingAndRearrangedColumns() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		DATParser.parse(sample(), wb);
		HSSFSheet s = wb.getSheet("Sheet");
		// Each table gives a title row, then a heading row, then its data rows.
		assertEquals("SUBSCRIPTIONS", row(s, 0));
		assertEquals("SUBSCRIPTIONS", s.getRow(1).getCell(0).getStringCellValue());
		assertEquals(26, s.getRow(1).getCell(0).getCellStyle().getFillForegroundColor());
		// The two descriptions share one cell, split by a line break, and the "(AR)" pair moves to
		// the end in the same way.
		assertEquals("Mobile Plan 150\nMonthly Rental|01/11/2026 - 30/11/2026|1|150.00|Mobile Plan 150 (AR)\nMonthly Rental (AR)",
				row(s, 2));
		// An empty row separates one table from the next.
		assertEquals("", row(s, 4));
		assertEquals("USAGE", row(s, 5));
		assertTrue(row(s, 6).startsWith("USAGE|HH/MM/SS|QUANTITY|QR|"));
		assertEquals("Local Calls|01:25:30|42/86|25.65|Local Calls (AR)|-", row(s, 7));
		assertEquals("GSM Voice Calls Local and International", row(s, 10));
		assertEquals("Date|Time||Country|No.Called|HH/MM/SS|QR", row(s, 11));
		assertEquals("07/11/2026|14:02:51|Voice Outgoing|United Kingdom (Intl)|442071234567|00:11:05|24.40", row(s, 13));
		assertEquals("", row(s, 15));
		assertEquals("ONE TIME CHARGES", row(s, 16));
		assertEquals("SIM Replacement\nService Charge|12/11/2026|1|25.00|SIM Replacement (AR)\nService Charge (AR)", row(s, 18));
		assertEquals("Local SMS", row(s, 20));
		assertTrue(row(s, 21).startsWith("Date|Quantity|QR|"));
		assertEquals("21/11/2026|30|3.00|Local SMS (AR)", row(s, 23));
		// Rows 0 to 23, so 24 rows are written for the sample.
		assertEquals(23, s.getLastRowNum());
	}

	/** The sample's text with extra inserted after its nine-line header block, written to a file. */
	private String sampleWith(String extra) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(sample())));
		int at = 0;
		// After the loop, at points just past the ninth newline, where the extra text is inserted.
		for (int i = 0; i < 9; i++) {
			at = text.indexOf('\n', at) + 1;
		}
		File dat = tmp.newFile();
		Files.write(dat.toPath(), (text.substring(0, at) + extra + text.substring(at)).getBytes());
		return dat.getPath();
	}

	@Test
	public void aSecondParseStartsWithNoTableOfTheFirst() throws Exception {
		// A first parse into a throwaway workbook, so any table state it leaves behind would show
		// in the second parse.
		DATParser.parse(sample(), new HSSFWorkbook());
		// A data line before any table header belongs to no table.
		HSSFWorkbook wb = new HSSFWorkbook();
		DATParser.parse(sampleWith("|Stray note|before any table|\n"), wb);
		HSSFSheet s = wb.getSheet("Sheet");
		assertEquals("SUBSCRIPTIONS", row(s, 0));
		// The stray line adds no row: the result has the same 23 rows as the plain sample.
		assertEquals(23, s.getLastRowNum());
	}

	@Test
	public void parseWritesThousandsOfSubscriptionAndUsageLines() throws Exception {
		// For each input line "|Plan i|Plan (AR)|Rental|Rental (AR)|dates|1|5.00|", the expected
		// output is "Plan i\nRental|dates|1|5.00|Plan (AR)\nRental (AR)".
		StringBuilder sb = new StringBuilder("|SUBSCRIPTIONS / Monthly Subscriptions|\n");
		// 4100 rows is more than the 4000 cell styles an .xls workbook can hold; the asserts check
		// that the last rows are still written and wrapped.
		for (int i = 0; i < 4100; i++) {
			sb.append("|Plan ").append(i).append("|Plan (AR)|Rental|Rental (AR)|01/11/2026 - 30/11/2026|1|5.00|\n");
		}
		// The all-empty line ends the subscriptions table. For each usage line, LOC and VOICE are
		// dropped and the two quantities become "1/2".
		sb.append("||||||||||||\n|USAGE / Usage Charges|\n");
		for (int i = 0; i < 4100; i++) {
			sb.append("|Call ").append(i).append("|00:01:00|LOC|VOICE|1|2|0.50|Call (AR)|-|\n");
		}
		HSSFWorkbook wb = new HSSFWorkbook();
		DATParser.parse(sampleWith(sb.toString()), wb);
		HSSFSheet s = wb.getSheet("Sheet");
		// Title at row 0, heading at row 1, and plans at rows 2 to 4101, so plan 4099 sits at row
		// 4101.
		assertEquals("Plan 4099\nRental|01/11/2026 - 30/11/2026|1|5.00|Plan (AR)\nRental (AR)", row(s, 4101));
		assertTrue(s.getRow(4101).getCell(0).getCellStyle().getWrapText());
		// A blank row at 4102, the title at 4103 and the heading at 4104 put call 0 at row 4105
		// and call 4099 at row 4105 + 4099 = 8204.
		assertEquals("Call 4099|00:01:00|1/2|0.50|Call (AR)|-", row(s, 8204));
		assertTrue(s.getRow(8204).getCell(5).getCellStyle().getWrapText());
	}

	@Test
	public void aFileThatCannotBeReadFailsTheParse() throws Exception {
		ApplicationConstants.populateConstants();
		String missing = new File(tmp.getRoot(), "missing.dat").getPath();
		// Both parsers report a missing input file by throwing FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> DATParser.parse(missing, new HSSFWorkbook()));
		WritableWorkbook wwb = Workbook.createWorkbook(tmp.newFile());
		assertThrows(FileNotFoundException.class, () -> DATParser2.parseJEA(missing, wwb));
	}

	/** The DAT text converted by parseJEA into a written and reread workbook. */
	private Workbook convert(String text) throws Exception {
		File dat = tmp.newFile();
		Files.write(dat.toPath(), text.getBytes());
		File xls = tmp.newFile();
		WritableWorkbook wwb = Workbook.createWorkbook(xls);
		DATParser2.parseJEA(dat.getPath(), wwb);
		// JXL puts the cells into the file only on write, and close finishes it, so both must come
		// before rereading.
		wwb.write();
		wwb.close();
		return Workbook.getWorkbook(xls);
	}

	@Test
	public void parseJEAStartsASheetAtEachBreakOrFullSheetAndWritesNumbersAsNumbers() throws Exception {
		ApplicationConstants.populateConstants();
		// A leading "|" adds no column. The third line has no leading "|" but still starts a
		// sheet.
		Workbook wb = convert("|Customer Number|10001|\n|Credit Limit|2000.00|\n"
				+ "|Phone or Service No / 55510001|\n|Mobile Plan 150|1|150.00|\n"
				+ "Phone or Service No / 55510002|\n|Local SMS|-3|x.5|01/12/2026|\n");
		// Three sheets: one for the lines before the first break, then one per "Phone or Service
		// No" line.
		assertEquals(3, wb.getNumberOfSheets());
		Sheet s0 = wb.getSheet(0);
		assertEquals("Sheet 0", s0.getName());
		assertEquals("Customer Number", s0.getCell(0, 1).getContents());
		assertNumber(10001, s0.getCell(1, 1));
		assertNumber(2000, s0.getCell(1, 2));
		// Row 0 is left empty, and the data fills rows 1 and 2.
		assertEquals(3, s0.getRows());
		Sheet s1 = wb.getSheet(1);
		assertEquals("Sheet 1", s1.getName());
		// The break line itself becomes row 1 of the new sheet.
		assertEquals("Phone or Service No / 55510001", s1.getCell(0, 1).getContents());
		assertNumber(1, s1.getCell(1, 2));
		assertNumber(150, s1.getCell(2, 2));
		Sheet s2 = wb.getSheet(2);
		assertEquals("Phone or Service No / 55510002", s2.getCell(0, 1).getContents());
		// "-3" is stored as a number, while "x.5" and the date stay text labels.
		assertNumber(-3, s2.getCell(1, 2));
		assertEquals(CellType.LABEL, s2.getCell(2, 2).getType());
		assertEquals("01/12/2026", s2.getCell(3, 2).getContents());
		assertEquals(CellType.LABEL, s2.getCell(3, 2).getType());

		// A sheet takes EXCEL_MAX_ROWS - 1 lines (rows 1 to 65535); the next line starts a new one.
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 65536; i++) {
			sb.append("r|").append(i).append('\n');
		}
		wb = convert(sb.toString());
		assertEquals(2, wb.getNumberOfSheets());
		assertNumber(65535, wb.getSheet(0).getCell(1, 65535));
		assertNumber(65536, wb.getSheet(1).getCell(1, 1));
	}

	/**
	 * Checks both the cell type and the exact value, since a label showing the same digits would
	 * otherwise pass.
	 */
	private static void assertNumber(double expected, Cell cell) {
		assertEquals(CellType.NUMBER, cell.getType());
		assertEquals(expected, ((NumberCell) cell).getValue(), 0);
	}
}
