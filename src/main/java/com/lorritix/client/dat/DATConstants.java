/*
 * Marker strings for the header lines of a pipe-delimited DAT bill file, which are matched by
 * contains, together with the header length.
 */
package com.lorritix.client.dat;

public class DATConstants {

    public static final String EXCEL_NEW_LINE = "\n";
    public static final String CUSTOMER_REF = "|Customer Number|";
    public static final String ACCOUNT_NUMBER = "|Account Number|";
    public static final String BILL_NUMBER = "|Qatar|||Bill Number |";
    public static final String BILL_DATE = "|Bill Date|";
    public static final String BILL_PERIOD = "|Bill Period|";
    public static final String CREDIT_LIMIT = "|Credit Limit|";
    public static final String DEPOSIT = "|Deposit|";
    public static final String SEPERATOR = "|";
    /**
     * readHeader consumes exactly this many lines before table parsing begins.
     */
    public static final int HEADER_MAX_LINES = 9;
}
