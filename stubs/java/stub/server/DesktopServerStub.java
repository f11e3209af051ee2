/*
 * Stand-in for the desktop client's server, which can't be had here. It serves the client's
 * requests over HTTP on localhost: each POST carries a Java-serialized OCBCDesktopRequest and is
 * answered with a Java-serialized OCBCDesktopResponse. Request type numbers, parameter names and
 * column names come from the client's constants file. Every answer is computed with
 * parameterised SQL from an in-memory H2 database built at start from stub/server/data.sql; the
 * bill files are the samples under stub/server/bills/ (both on the classpath).
 */
package stub.server;

import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseAuthenticateUser;
import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseBillList;
import com.cs.ocbc.common.dao.ResponseCustomer;
import com.cs.ocbc.common.dao.ResponseCustomerList;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseDepartmentAccountList;
import com.cs.ocbc.common.dao.ResponseFile;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseReportList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.dao.ResponseSQLReport;
import com.cs.ocbc.common.dao.ResponseString;
import com.cs.ocbc.common.dao.ResponseStringList;
import com.cs.ocbc.common.dao.ResponseUserDetails;
import com.cs.ocbc.common.util.AdminCryptoEncrypt;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

public class DesktopServerStub {

	private static final String DATA_SCRIPT = "/stub/server/data.sql";
	private static final String BILL_FOLDER = "/stub/server/bills/";

	private static final String CODE_SUCCESS = "0";
	private static final String CODE_UNKNOWN_USER = "1001";
	private static final String CODE_WRONG_PASSWORD = "1002";
	private static final String CODE_NOT_FOUND = "1003";
	private static final String CODE_INVALID_REQUEST = "1004";
	private static final String CODE_SERVER_ERROR = "1005";
	private static final String CODE_LOGIN_OK = "1007";

	/**
	 * Keys of the user columns a request may read by name; the values of these keys are the only
	 * column names that go into SQL text.
	 */
	private static final String[] USER_READ_COLUMNS = {"DB_TABLE_USER_ACTUAL_NAME", "DB_TABLE_USER_EMAIL",
			"DB_TABLE_USER_PHONE", "DB_TABLE_USER_PATH", "DB_TABLE_USER_REPORT_PATH", "DB_TABLE_USER_THEME"};

	/**
	 * Keys of the user columns a request may update by name: the readable ones and the password.
	 */
	private static final String[] USER_UPDATE_COLUMNS = {"DB_TABLE_USER_ACTUAL_NAME", "DB_TABLE_USER_EMAIL",
			"DB_TABLE_USER_PHONE", "DB_TABLE_USER_PATH", "DB_TABLE_USER_REPORT_PATH", "DB_TABLE_USER_THEME",
			"DB_TABLE_USER_PASSWORD"};

	private static final Pattern TEMPLATE_VARIABLE = Pattern.compile("\\{(SQL_TEMPLATE_VARIABLE_[A-Z_]+)\\}");

	private HttpServer server;
	private Connection con;

	private DesktopServerStub() {
	}

	/**
	 * Loads the constants and the data and starts serving on localhost at port (0 picks a free
	 * one, see getPort). Requests are answered one at a time.
	 */
	public static DesktopServerStub start(int port) throws Exception {
		ApplicationConstants.populateConstants();

		DesktopServerStub stub = new DesktopServerStub();
		stub.con = DriverManager.getConnection("jdbc:h2:mem:");
		InputStream is = DesktopServerStub.class.getResourceAsStream(DATA_SCRIPT);
		try (Reader script = new InputStreamReader(is, StandardCharsets.UTF_8)) {
			RunScript.execute(stub.con, script);
		}

		stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		stub.server.createContext("/", stub::handle);
		stub.server.start();
		return stub;
	}

	/**
	 * Stops serving and drops the data.
	 */
	public void stop() {
		server.stop(0);
		try {
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Serves on the port given as the first argument, else on the port of DESKTOP_SERVER_URL.
	 */
	public static void main(String[] args) throws Exception {
		int port;
		if (args.length > 0) {
			port = Integer.parseInt(args[0]);
		} else {
			ApplicationConstants.populateConstants();
			port = URI.create(ApplicationConstants.getStringValue("DESKTOP_SERVER_URL")).getPort();
		}
		DesktopServerStub stub = start(port);
		System.out.println("Desktop server stand-in listening on http://localhost:" + stub.getPort() + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		OCBCDesktopResponse response = new OCBCDesktopResponse();
		try {
			ObjectInputStream ois = new ObjectInputStream(exchange.getRequestBody());
			response.setResponseObject(answer((OCBCDesktopRequest) ois.readObject()));
		} catch (Exception e) {
			e.printStackTrace();
			response.setResponseObject(returnCode(CODE_SERVER_ERROR));
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(response);
		oos.close();
		byte[] body = bos.toByteArray();

		exchange.getResponseHeaders().set("Content-Type", "application/x-java-serialized-object");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	private Object answer(OCBCDesktopRequest req) throws Exception {
		int type = req.getType();
		if (type == requestType("REQUEST_TYPE_DESKTOP_CLIENT_LOGIN")) {
			return login(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_CLIENT_CUSTOMER_LIST")) {
			return customerList(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_COMMON_REPORT_LIST")) {
			return reportList();
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_USER_DETAILS")) {
			return userDetail(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE")) {
			return updateUserDetail(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_LIST")) {
			return departmentList(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_CLIENT_ACCOUNT_LIST")) {
			return accountList(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT")) {
			return departmentAccount(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_CLIENT_BILL_LIST")) {
			return billList(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_CLIENT_BILL_FILE")) {
			return billFile(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_CLIENT_REPORT_FILE")) {
			return reportFile(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_REPORT_SQL")) {
			return sqlReport(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_CLIENT_UN_PASSWORD_UPDATE")) {
			return updatePassword(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_ADMIN_USER_SEARCH")) {
			return userSearch(req);
		} else if (type == requestType("REQUEST_TYPE_DESKTOP_CLIENT_CUSTOMER_DEPARTMENT_ACCOUNT")) {
			return assignAccount(req);
		}
		return returnCode(CODE_INVALID_REQUEST);
	}

	/* Login by name and password: the password's encrypted form must equal the stored one. */
	private Object login(OCBCDesktopRequest req) throws SQLException {
		ResponseAuthenticateUser rau = new ResponseAuthenticateUser();
		try (PreparedStatement ps = prepare("SELECT USER_ID, USER_NAME, USER_PASSWORD, USER_TYPE FROM USERS WHERE USER_NAME = ?",
				param(req, "PARAM_USER_NAME"));
				ResultSet rs = ps.executeQuery()) {
			if (!rs.next()) {
				rau.setReturnCode(CODE_UNKNOWN_USER);
			} else if (!rs.getString("USER_PASSWORD").equals(AdminCryptoEncrypt.encrypt(param(req, "PARAM_USER_PASSWORD")))) {
				rau.setReturnCode(CODE_WRONG_PASSWORD);
			} else {
				rau.setReturnCode(CODE_LOGIN_OK);
				rau.setUserId(rs.getString("USER_ID"));
				rau.setUserName(rs.getString("USER_NAME"));
				rau.setUserType(rs.getString("USER_TYPE"));
				rau.setSessionCode(UUID.randomUUID().toString());
			}
		}
		return rau;
	}

	private Object customerList(OCBCDesktopRequest req) throws SQLException {
		ArrayList<ResponseCustomer> customers = new ArrayList<ResponseCustomer>();
		try (PreparedStatement ps = prepare("SELECT c.CUSTOMER_REFERENCE, c.CUSTOMER_NAME FROM USER_CUSTOMERS uc"
				+ " JOIN CUSTOMERS c ON c.CUSTOMER_REFERENCE = uc.CUSTOMER_REFERENCE"
				+ " WHERE uc.USER_ID = ? ORDER BY c.CUSTOMER_REFERENCE", param(req, "PARAM_USER_ID"));
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				ResponseCustomer rc = new ResponseCustomer();
				rc.setCustomerReference(rs.getString(1));
				rc.setCustomerName(rs.getString(2));
				customers.add(rc);
			}
		}
		ResponseCustomerList rcl = new ResponseCustomerList();
		rcl.setCustomerList(customers);
		return rcl;
	}

	private Object reportList() throws SQLException {
		ArrayList<ResponseReport> reports = new ArrayList<ResponseReport>();
		try (PreparedStatement ps = prepare("SELECT REPORT_ID, REPORT_NAME FROM REPORTS ORDER BY REPORT_ID");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				ResponseReport rr = new ResponseReport();
				rr.setReportId(rs.getString(1));
				rr.setReportName(rs.getString(2));
				reports.add(rr);
			}
		}
		ResponseReportList rrl = new ResponseReportList();
		rrl.setReportList(reports);
		return rrl;
	}

	/* One column of a user, as stored ("" when unset). */
	private Object userDetail(OCBCDesktopRequest req) throws SQLException {
		String column = userColumn(param(req, "PARAM_COLUMN_NAME"), USER_READ_COLUMNS);
		if (column == null) {
			return returnCode(CODE_INVALID_REQUEST);
		}
		try (PreparedStatement ps = prepare("SELECT " + column + " FROM USERS WHERE USER_ID = ?", param(req, "PARAM_USER_ID"));
				ResultSet rs = ps.executeQuery()) {
			if (!rs.next()) {
				return returnCode(CODE_NOT_FOUND);
			}
			ResponseString rstr = new ResponseString();
			rstr.setValue(text(rs.getString(1)));
			return rstr;
		}
	}

	/* Stores a value in one column of a user; a password comes already encrypted. */
	private Object updateUserDetail(OCBCDesktopRequest req) throws SQLException {
		String column = userColumn(param(req, "PARAM_COLUMN_NAME"), USER_UPDATE_COLUMNS);
		if (column == null) {
			return returnCode(CODE_INVALID_REQUEST);
		}
		return returnCode(update("UPDATE USERS SET " + column + " = ? WHERE USER_ID = ?",
				param(req, "PARAM_COLUMN_VALUE"), param(req, "PARAM_USER_ID")) > 0 ? CODE_SUCCESS : CODE_NOT_FOUND);
	}

	/* The customer's department names, and the undefined department when an account has none. */
	private Object departmentList(OCBCDesktopRequest req) throws SQLException {
		String custref = param(req, "PARAM_CUSTOMER_REFERENCE");
		ArrayList<String> names = new ArrayList<String>();
		try (PreparedStatement ps = prepare("SELECT DEPARTMENT_NAME FROM DEPARTMENTS WHERE CUSTOMER_REFERENCE = ?"
				+ " ORDER BY DEPARTMENT_NAME", custref);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				names.add(rs.getString(1));
			}
		}
		try (PreparedStatement ps = prepare("SELECT COUNT(*) FROM ACCOUNTS WHERE CUSTOMER_REFERENCE = ? AND DEPARTMENT_ID IS NULL",
				custref);
				ResultSet rs = ps.executeQuery()) {
			rs.next();
			if (rs.getInt(1) > 0) {
				names.add(undefinedDepartment());
			}
		}
		ResponseStringList rsl = new ResponseStringList();
		rsl.setStringList(names);
		return rsl;
	}

	/* The accounts of a department of the customer, or those without department. */
	private Object accountList(OCBCDesktopRequest req) throws SQLException {
		String custref = param(req, "PARAM_CUSTOMER_REFERENCE");
		String dept = param(req, "PARAM_CUSTOMER_DEPARTMENT");
		if (undefinedDepartment().equals(dept)) {
			return departmentAccounts("SELECT a.ACCOUNT_NUMBER, NULL FROM ACCOUNTS a"
					+ " WHERE a.CUSTOMER_REFERENCE = ? AND a.DEPARTMENT_ID IS NULL ORDER BY a.ACCOUNT_NUMBER", custref);
		}
		return departmentAccounts("SELECT a.ACCOUNT_NUMBER, d.DEPARTMENT_NAME FROM ACCOUNTS a"
				+ " JOIN DEPARTMENTS d ON d.DEPARTMENT_ID = a.DEPARTMENT_ID"
				+ " WHERE a.CUSTOMER_REFERENCE = ? AND d.DEPARTMENT_NAME = ? ORDER BY a.ACCOUNT_NUMBER", custref, dept);
	}

	/*
	 * The customer's accounts with a bill in the year and month that have the given event source,
	 * or that are the given account, each with its department.
	 */
	private Object departmentAccount(OCBCDesktopRequest req) throws SQLException {
		String criteria = param(req, "PARAM_CRITERIA_NAME");
		String billed = " AND EXISTS (SELECT 1 FROM BILLS b WHERE b.ACCOUNT_NUMBER = a.ACCOUNT_NUMBER"
				+ " AND b.BILL_YEAR = ? AND b.BILL_MONTH = ?)";
		if (constant("BILL_LIST_CRITERIA_TYPE_EVENTSOURCE").equals(criteria)) {
			return departmentAccounts("SELECT DISTINCT a.ACCOUNT_NUMBER, d.DEPARTMENT_NAME FROM EVENT_SOURCES e"
					+ " JOIN ACCOUNTS a ON a.ACCOUNT_NUMBER = e.ACCOUNT_NUMBER"
					+ " LEFT JOIN DEPARTMENTS d ON d.DEPARTMENT_ID = a.DEPARTMENT_ID"
					+ " WHERE a.CUSTOMER_REFERENCE = ? AND e.EVENT_SOURCE = ?" + billed + " ORDER BY a.ACCOUNT_NUMBER",
					param(req, "PARAM_CUSTOMER_REFERENCE"), param(req, "PARAM_CRITERIA_VALUE"),
					param(req, "PARAM_USER_YEAR"), param(req, "PARAM_USER_MONTH"));
		} else if (constant("BILL_LIST_CRITERIA_TYPE_ACCOUNT").equals(criteria)) {
			return departmentAccounts("SELECT a.ACCOUNT_NUMBER, d.DEPARTMENT_NAME FROM ACCOUNTS a"
					+ " LEFT JOIN DEPARTMENTS d ON d.DEPARTMENT_ID = a.DEPARTMENT_ID"
					+ " WHERE a.CUSTOMER_REFERENCE = ? AND a.ACCOUNT_NUMBER = ?" + billed,
					param(req, "PARAM_CUSTOMER_REFERENCE"), param(req, "PARAM_CRITERIA_VALUE"),
					param(req, "PARAM_USER_YEAR"), param(req, "PARAM_USER_MONTH"));
		}
		return returnCode(CODE_INVALID_REQUEST);
	}

	/*
	 * The bills of the year and month of a customer, of a department of a customer ("custref-name",
	 * split at the first "-") or of an account.
	 */
	private Object billList(OCBCDesktopRequest req) throws SQLException {
		String criteria = param(req, "PARAM_CRITERIA_NAME");
		String value = param(req, "PARAM_CRITERIA_VALUE");
		String year = param(req, "PARAM_USER_YEAR");
		String month = param(req, "PARAM_USER_MONTH");
		String select = "SELECT b.ACCOUNT_NUMBER, b.BILL_SEQUENCE, b.INVOICE_NUMBER FROM BILLS b"
				+ " JOIN ACCOUNTS a ON a.ACCOUNT_NUMBER = b.ACCOUNT_NUMBER";
		String period = " AND b.BILL_YEAR = ? AND b.BILL_MONTH = ? ORDER BY b.ACCOUNT_NUMBER, b.BILL_SEQUENCE";

		if (constant("BILL_LIST_CRITERIA_TYPE_CUSTOMER").equals(criteria)) {
			return bills(select + " WHERE a.CUSTOMER_REFERENCE = ?" + period, value, year, month);
		} else if (constant("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT").equals(criteria)) {
			int dash = value == null ? -1 : value.indexOf('-');
			if (dash < 0) {
				return returnCode(CODE_INVALID_REQUEST);
			}
			String custref = value.substring(0, dash);
			String dept = value.substring(dash + 1);
			if (undefinedDepartment().equals(dept)) {
				return bills(select + " WHERE a.CUSTOMER_REFERENCE = ? AND a.DEPARTMENT_ID IS NULL" + period,
						custref, year, month);
			}
			return bills(select + " JOIN DEPARTMENTS d ON d.DEPARTMENT_ID = a.DEPARTMENT_ID"
					+ " WHERE a.CUSTOMER_REFERENCE = ? AND d.DEPARTMENT_NAME = ?" + period, custref, dept, year, month);
		} else if (constant("BILL_LIST_CRITERIA_TYPE_ACCOUNT").equals(criteria)) {
			return bills(select + " WHERE b.ACCOUNT_NUMBER = ?" + period, value, year, month);
		}
		return returnCode(CODE_INVALID_REQUEST);
	}

	/* A bill's PDF or DAT file, Base64 encoded, for a bill of one of the user's customers. */
	private Object billFile(OCBCDesktopRequest req) throws SQLException, IOException {
		String billType = param(req, "PARAM_BILL_TYPE");
		String column;
		if ("PDF".equals(billType)) {
			column = "PDF_FILE";
		} else if ("DAT".equals(billType)) {
			column = "DAT_FILE";
		} else {
			return returnCode(CODE_INVALID_REQUEST);
		}

		String fileName;
		try (PreparedStatement ps = prepare("SELECT b." + column + " FROM BILLS b"
				+ " JOIN ACCOUNTS a ON a.ACCOUNT_NUMBER = b.ACCOUNT_NUMBER"
				+ " JOIN USER_CUSTOMERS uc ON uc.CUSTOMER_REFERENCE = a.CUSTOMER_REFERENCE"
				+ " WHERE uc.USER_ID = ? AND b.ACCOUNT_NUMBER = ? AND b.BILL_SEQUENCE = ?",
				param(req, "PARAM_USER_ID"), param(req, "PARAM_ACCOUNT_NUMBER"), param(req, "PARAM_BILL_SEQUENCE"));
				ResultSet rs = ps.executeQuery()) {
			if (!rs.next()) {
				return returnCode(CODE_NOT_FOUND);
			}
			fileName = rs.getString(1);
		}

		InputStream is = fileName == null ? null : DesktopServerStub.class.getResourceAsStream(BILL_FOLDER + fileName);
		if (is == null) {
			return returnCode(CODE_NOT_FOUND);
		}
		String content;
		try {
			content = Base64.getEncoder().encodeToString(is.readAllBytes());
		} finally {
			is.close();
		}

		ResponseFile rf = new ResponseFile();
		if (column.equals("PDF_FILE")) {
			rf.setPdfContent(content);
		} else {
			rf.setDatContent(content);
		}
		return rf;
	}

	/* A static report as CSV: the result of its query for the customer, year and month. */
	private Object reportFile(OCBCDesktopRequest req) throws SQLException {
		String sql;
		try (PreparedStatement ps = prepare("SELECT REPORT_SQL FROM REPORTS WHERE REPORT_ID = ?", param(req, "PARAM_REPORT_ID"));
				ResultSet rs = ps.executeQuery()) {
			if (!rs.next()) {
				return returnCode(CODE_NOT_FOUND);
			}
			sql = rs.getString(1);
		}

		StringBuilder csv = new StringBuilder();
		try (PreparedStatement ps = prepare(sql, param(req, "PARAM_CUSTOMER_REFERENCE"), param(req, "PARAM_USER_YEAR"),
				param(req, "PARAM_USER_MONTH"));
				ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			int cols = md.getColumnCount();
			for (int i = 1; i <= cols; i++) {
				csv.append(i > 1 ? "," : "").append(csvField(md.getColumnLabel(i)));
			}
			csv.append("\r\n");
			while (rs.next()) {
				for (int i = 1; i <= cols; i++) {
					csv.append(i > 1 ? "," : "").append(csvField(text(rs.getString(i))));
				}
				csv.append("\r\n");
			}
		}

		ResponseFile rf = new ResponseFile();
		rf.setCsvContent(Base64.getEncoder().encodeToString(csv.toString().getBytes(StandardCharsets.UTF_8)));
		return rf;
	}

	/*
	 * A dynamic report: its query from the constants file, each {SQL_TEMPLATE_VARIABLE_...} bound
	 * as a parameter to the request parameter of that name. The values go column by column.
	 */
	private Object sqlReport(OCBCDesktopRequest req) throws SQLException {
		String template = constant("DYNAMIC_REPORT_" + param(req, "PARAM_REPORT_NAME") + "_SQL");
		if (template == null) {
			return returnCode(CODE_NOT_FOUND);
		}
		ArrayList<String> values = new ArrayList<String>();
		Matcher m = TEMPLATE_VARIABLE.matcher(template);
		StringBuilder sql = new StringBuilder();
		while (m.find()) {
			values.add(req.getParam(m.group(1)));
			m.appendReplacement(sql, "?");
		}
		m.appendTail(sql);

		ArrayList<String> names = new ArrayList<String>();
		ArrayList<ArrayList<String>> columns = new ArrayList<ArrayList<String>>();
		try (PreparedStatement ps = prepare(sql.toString(), values.toArray());
				ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			int cols = md.getColumnCount();
			for (int i = 1; i <= cols; i++) {
				names.add(md.getColumnLabel(i));
				columns.add(new ArrayList<String>());
			}
			while (rs.next()) {
				for (int i = 1; i <= cols; i++) {
					columns.get(i - 1).add(text(rs.getString(i)));
				}
			}
		}
		ResponseSQLReport rsr = new ResponseSQLReport();
		rsr.setColumnNames(names);
		rsr.setColumnValues(columns);
		return rsr;
	}

	/* Password change by login name and old password; both passwords come plain. */
	private Object updatePassword(OCBCDesktopRequest req) throws SQLException {
		String column = userColumn(param(req, "PARAM_COLUMN_NAME"), new String[] {"DB_TABLE_USER_PASSWORD"});
		if (column == null) {
			return returnCode(CODE_INVALID_REQUEST);
		}
		String name = param(req, "PARAM_USER_NAME");
		try (PreparedStatement ps = prepare("SELECT " + column + " FROM USERS WHERE USER_NAME = ?", name);
				ResultSet rs = ps.executeQuery()) {
			if (!rs.next()) {
				return returnCode(CODE_UNKNOWN_USER);
			}
			if (!rs.getString(1).equals(AdminCryptoEncrypt.encrypt(param(req, "PARAM_USER_PASSWORD")))) {
				return returnCode(CODE_WRONG_PASSWORD);
			}
		}
		update("UPDATE USERS SET " + column + " = ? WHERE USER_NAME = ?",
				AdminCryptoEncrypt.encrypt(param(req, "PARAM_COLUMN_VALUE")), name);
		return returnCode(CODE_SUCCESS);
	}

	/* A user's personal details by login name. */
	private Object userSearch(OCBCDesktopRequest req) throws SQLException {
		try (PreparedStatement ps = prepare("SELECT USER_ID, ACTUAL_NAME, EMAIL, PHONE FROM USERS WHERE USER_NAME = ?",
				param(req, "PARAM_USER_NAME"));
				ResultSet rs = ps.executeQuery()) {
			if (!rs.next()) {
				ResponseAuthenticateUser rau = new ResponseAuthenticateUser();
				rau.setReturnCode(CODE_UNKNOWN_USER);
				return rau;
			}
			ResponseUserDetails rud = new ResponseUserDetails();
			rud.setUserId(rs.getString(1));
			rud.setActualName(text(rs.getString(2)));
			rud.setUserEmail(text(rs.getString(3)));
			rud.setUserPhone(text(rs.getString(4)));
			return rud;
		}
	}

	/*
	 * Puts an account of one of the user's customers into the named department of that customer,
	 * which is made when new; the undefined department takes the account out of its department.
	 */
	private Object assignAccount(OCBCDesktopRequest req) throws SQLException {
		String account = param(req, "PARAM_ACCOUNT_NUMBER");
		String dept = param(req, "PARAM_CUSTOMER_DEPARTMENT");
		String custref;
		try (PreparedStatement ps = prepare("SELECT a.CUSTOMER_REFERENCE FROM ACCOUNTS a"
				+ " JOIN USER_CUSTOMERS uc ON uc.CUSTOMER_REFERENCE = a.CUSTOMER_REFERENCE"
				+ " WHERE uc.USER_ID = ? AND a.ACCOUNT_NUMBER = ?", param(req, "PARAM_USER_ID"), account);
				ResultSet rs = ps.executeQuery()) {
			if (!rs.next()) {
				return returnCode(CODE_NOT_FOUND);
			}
			custref = rs.getString(1);
		}

		if (undefinedDepartment().equals(dept)) {
			update("UPDATE ACCOUNTS SET DEPARTMENT_ID = NULL WHERE ACCOUNT_NUMBER = ?", account);
			return returnCode(CODE_SUCCESS);
		}
		update("MERGE INTO DEPARTMENTS (CUSTOMER_REFERENCE, DEPARTMENT_NAME) KEY (CUSTOMER_REFERENCE, DEPARTMENT_NAME)"
				+ " VALUES (?, ?)", custref, dept);
		update("UPDATE ACCOUNTS SET DEPARTMENT_ID = (SELECT DEPARTMENT_ID FROM DEPARTMENTS"
				+ " WHERE CUSTOMER_REFERENCE = ? AND DEPARTMENT_NAME = ?) WHERE ACCOUNT_NUMBER = ?", custref, dept, account);
		return returnCode(CODE_SUCCESS);
	}

	private ResponseDepartmentAccountList departmentAccounts(String sql, Object... params) throws SQLException {
		ArrayList<ResponseDepartmentAccount> list = new ArrayList<ResponseDepartmentAccount>();
		try (PreparedStatement ps = prepare(sql, params);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				ResponseDepartmentAccount rda = new ResponseDepartmentAccount();
				rda.setAccountNumber(rs.getString(1));
				rda.setDepartmentName(rs.getString(2) == null ? undefinedDepartment() : rs.getString(2));
				list.add(rda);
			}
		}
		ResponseDepartmentAccountList rdal = new ResponseDepartmentAccountList();
		rdal.setDepartmentAccountList(list);
		return rdal;
	}

	private ResponseBillList bills(String sql, Object... params) throws SQLException {
		ArrayList<ResponseBill> list = new ArrayList<ResponseBill>();
		try (PreparedStatement ps = prepare(sql, params);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				ResponseBill rb = new ResponseBill();
				rb.setAccountNumber(rs.getString(1));
				rb.setBillSequence(rs.getString(2));
				rb.setInvoiceNumber(rs.getString(3));
				list.add(rb);
			}
		}
		ResponseBillList rbl = new ResponseBillList();
		rbl.setBillList(list);
		return rbl;
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	private int update(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(sql, params)) {
			return ps.executeUpdate();
		}
	}

	/**
	 * The column named by one of the given constants-file keys, or null when name is none of
	 * them.
	 */
	private static String userColumn(String name, String[] keys) {
		for (String key : keys) {
			String column = constant(key);
			if (column != null && column.equals(name)) {
				return column;
			}
		}
		return null;
	}

	private static String csvField(String value) {
		if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static ResponseReturn returnCode(String code) {
		ResponseReturn rr = new ResponseReturn();
		rr.setReturnCode(code);
		return rr;
	}

	private static String param(OCBCDesktopRequest req, String key) {
		return req.getParam(constant(key));
	}

	private static String constant(String key) {
		return ApplicationConstants.getStringValue(key);
	}

	private static String undefinedDepartment() {
		return constant("DB_TABLE_CUSTOMER_DEPARTMENT_UNDEFINED");
	}

	private static int requestType(String key) {
		return ApplicationConstants.getIntValue(key);
	}
}
