package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.client.desktop.gui.util.JCheckBoxRenderer;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.taskmanager.TaskCaller;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The main window. It implements the tree, mouse, hyperlink, expansion and TaskCaller interfaces
 * so the frame itself can be handed out as a listener. initComponents attaches only anonymous
 * listeners and registers this frame nowhere.
 */
public class MainApp extends JFrame implements
        AuthenticationManager, TreeSelectionListener, TreeWillExpandListener,
        MouseListener, TaskCaller, HyperlinkListener, TreeExpansionListener {

    /**
     * Like the fields at the end of the class, these stay null until initComponents assigns them.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jpCenter;
    private JPanel jpMain;
    private JPanel jpTop;
    private JButton jbLogout;
    private JButton jbSettings;
    private JButton jbReportSaveBrowse;
    private JButton jbListBillFiles;
    private JPanel jpSearch;
    private JPanel jpOptions;

    /**
     * Creates every component first, then configures and nests them, and ends with pack(). The
     * component fields are null until this runs, so it has to run once before any of them is
     * touched.
     */
    private void initComponents() {

        jpMain = new javax.swing.JPanel();
        jpTop = new javax.swing.JPanel();
        jlHeader = new javax.swing.JLabel();
        jpSections = new javax.swing.JPanel();
        jpBillFiles = new javax.swing.JPanel();
        jlCustomer = new javax.swing.JLabel();
        jlYear = new javax.swing.JLabel();
        jtfYear = new javax.swing.JTextField();
        jlMonth = new javax.swing.JLabel();
        jbListBillFiles = new javax.swing.JButton();
        jcbMonth = new javax.swing.JComboBox();
        jcbCustomer = new javax.swing.JComboBox();
        jpSearch = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jlDepartment = new javax.swing.JLabel();
        jtfDepartment = new javax.swing.JTextField();
        jlAccount = new javax.swing.JLabel();
        jtfAccount = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        jlEventSource = new javax.swing.JLabel();
        jtfEventSource = new javax.swing.JTextField();
        jPanel6 = new javax.swing.JPanel();
        jbSearch = new javax.swing.JButton();
        jpOptions = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jbLogout = new javax.swing.JButton();
        jbSettings = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        jlTheme = new javax.swing.JLabel();
        jcbTheme = new javax.swing.JComboBox();
        jpCenter = new javax.swing.JPanel();
        jtpPages = new javax.swing.JTabbedPane();
        jpBilling = new javax.swing.JPanel();
        jspMainSplit = new javax.swing.JSplitPane();
        jspBillStructure = new javax.swing.JScrollPane();
        jtBillStructure = new javax.swing.JTree();
        jpRightSplit = new javax.swing.JPanel();
        jpDownloader = new javax.swing.JPanel();
        jspBillList = new javax.swing.JScrollPane();
        jlBillList = new javax.swing.JList();
        jtfSavePath = new javax.swing.JTextField();
        jlSavePath = new javax.swing.JLabel();
        jbSaveBrowse = new javax.swing.JButton();
        jcbSelectAll = new javax.swing.JCheckBox();
        jcbFileTypePDF = new javax.swing.JCheckBox();
        jlDownloadFileType = new javax.swing.JLabel();
        jcbFileTypeExcel = new javax.swing.JCheckBox();
        jcbOverwriteFiles = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        jbDownload = new javax.swing.JButton();
        jpAds = new javax.swing.JPanel();
        jspAds = new javax.swing.JScrollPane();
        jepAds = new javax.swing.JEditorPane();
        jpReports = new javax.swing.JPanel();
        jlReportAvailable = new javax.swing.JLabel();
        jspReportNames = new javax.swing.JScrollPane();
        jlReportNames = new javax.swing.JList();
        jcbReportSelectAll = new javax.swing.JCheckBox();
        jcbReportOverwriteFiles = new javax.swing.JCheckBox();
        jtfReportSavePath = new javax.swing.JTextField();
        jlReportSavePath = new javax.swing.JLabel();
        jbReportSaveBrowse = new javax.swing.JButton();
        jbReportDownload = new javax.swing.JButton();
        jlReportCustomer = new javax.swing.JLabel();
        jlReportCustomerVal = new javax.swing.JLabel();
        jlReportYear = new javax.swing.JLabel();
        jlReportYearVal = new javax.swing.JLabel();
        jlReportMonth = new javax.swing.JLabel();
        jlReportMonthVal = new javax.swing.JLabel();
        jspAdsInReport = new javax.swing.JScrollPane();
        jepAdsInReport = new javax.swing.JEditorPane();

        // The close box does nothing by itself here. formWindowClosing alone decides whether and
        // how the frame goes away, so if that handler returns without disposing or exiting, the
        // window simply stays open.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Example Telecom - Online Corporate Bill Copy");
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/images/qtel_icon.gif")));
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jpMain.setBackground(new java.awt.Color(255, 255, 255));
        // The white background is set but the panel is not opaque, so the color is not painted. It
        // takes effect only if opacity is turned back on; the same holds for jpCenter and
        // jpDownloader.
        jpMain.setOpaque(false);
        jpMain.setLayout(new java.awt.BorderLayout());

        jpTop.setBackground(new java.awt.Color(255, 255, 255));
        jpTop.setLayout(new java.awt.BorderLayout());

        jlHeader.setFont(new java.awt.Font("Verdana", 1, 18));
        jlHeader.setForeground(new java.awt.Color(0, 0, 255));
        // getBundle and getString throw MissingResourceException when the bundle or a key is
        // absent, so a missing entry stops the frame from being built. This bundle is reused below
        // for the PDF and Excel labels.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/ocbc/client/desktop/util/ApplicationResource");
        jlHeader.setText(bundle.getString("com.cs.ocbc.desktop.client.mainapp.header"));
        jpTop.add(jlHeader, java.awt.BorderLayout.NORTH);

        jpSections.setBackground(new java.awt.Color(255, 255, 255));
        jpSections.setMinimumSize(new java.awt.Dimension(992, 25));
        jpSections.setLayout(new java.awt.GridBagLayout());

        jpBillFiles.setBackground(new java.awt.Color(255, 255, 255));
        jpBillFiles.setBorder(javax.swing.BorderFactory.createTitledBorder("Bill Files"));
        jpBillFiles.setLayout(new java.awt.GridBagLayout());

        jlCustomer.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlCustomer.setText("Customer: ");
        // Grid columns of this panel: labels sit in column 0. Row 1 holds the year field in 1,
        // "Month:" in 2, the month combo in 3 and List Bills across 4 and 5. Insets are top, left,
        // bottom, right.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jlCustomer, gridBagConstraints);

        jlYear.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlYear.setText("Year: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jlYear, gridBagConstraints);

        // The field starts at "2008". Enter fires the action listener and leaving the field fires
        // focusLost, so an edit followed by Enter and then Tab reaches both handlers in turn.
        jtfYear.setText("2008");
        // The 40 x 20 minimum keeps the field visible when GridBagLayout falls back to minimum
        // sizes because the panel is narrower than its preferred width.
        jtfYear.setMinimumSize(new java.awt.Dimension(40, 20));
        jtfYear.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfYearActionPerformed(evt);
            }
        });
        jtfYear.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusLost(java.awt.event.FocusEvent evt) {
                jtfYearFocusLost(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jtfYear, gridBagConstraints);

        jlMonth.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlMonth.setText("Month: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jlMonth, gridBagConstraints);

        jbListBillFiles.setText("List Bills");
        jbListBillFiles.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbListBillFilesActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jbListBillFiles, gridBagConstraints);

        jcbMonth.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"January", "Febraury", "March", "April", "May", "June", "July", "August", "September", "October", "Novemeber", "December"}));
        // The selected index follows list order, 0 for the first month through 11 for the last.
        // Setting the selection from code also fires this listener.
        jcbMonth.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbMonthActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jcbMonth, gridBagConstraints);

        // No model is set here, so the combo starts empty. Selection changes made from code fire
        // this listener too, including the automatic selection when the first item goes into an
        // empty DefaultComboBoxModel.
        jcbCustomer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbCustomerActionPerformed(evt);
            }
        });
        // The customer combo spans columns 1 to 5, so its right edge lines up with List Bills. Its
        // weight equals its span (5 over 5, like List Bills' 2.0 over 2), which keeps spare width
        // shared evenly per column.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jcbCustomer, gridBagConstraints);

        // The three sections share one 13-column grid: Bill Files covers 0 to 4, Search 5 to 9 and
        // Options 10 to 12. Weights 5:5:3 split spare width in that ratio, so 130 px extra gives
        // 50, 50 and 30.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        jpSections.add(jpBillFiles, gridBagConstraints);

        jpSearch.setBackground(new java.awt.Color(255, 255, 255));
        jpSearch.setBorder(javax.swing.BorderFactory.createTitledBorder("Search"));
        // Two rows, with the column count derived from the number of children. jPanel2 and jPanel3
        // therefore stack one per row.
        jpSearch.setLayout(new java.awt.GridLayout(2, 0, 5, 5));

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        // Four equal cells: label, field, label, field. jPanel3 uses the same grid, so Event
        // Source lines up under Department and Search under the Account field.
        jPanel2.setLayout(new java.awt.GridLayout(1, 4, 3, 3));

        jlDepartment.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlDepartment.setText("Department: ");
        jPanel2.add(jlDepartment);

        jtfDepartment.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfDepartmentActionPerformed(evt);
            }
        });
        // keyTyped arrives before the character is inserted, so the handler sees the old text and
        // can reject the key by consuming the event.
        jtfDepartment.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                jtfDepartmentKeyTyped(evt);
            }
        });
        jPanel2.add(jtfDepartment);

        jlAccount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlAccount.setText("Account: ");
        jPanel2.add(jlAccount);

        jtfAccount.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfAccountActionPerformed(evt);
            }
        });
        // Same timing as the department field: the handler runs before the typed character reaches
        // the text.
        jtfAccount.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                jtfAccountKeyTyped(evt);
            }
        });
        jPanel2.add(jtfAccount);

        jpSearch.add(jPanel2);

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setLayout(new java.awt.GridLayout(1, 4, 3, 3));

        jlEventSource.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlEventSource.setText("Event Source: ");
        jPanel3.add(jlEventSource);

        jtfEventSource.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfEventSourceActionPerformed(evt);
            }
        });
        jPanel3.add(jtfEventSource);

        jPanel6.setBackground(new java.awt.Color(255, 255, 255));

        // An empty spacer for the third cell. GridLayout gives every cell the same width, so its
        // preferred 291 x 23 only feeds the row's preferred size, not where Search lands.
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 291, Short.MAX_VALUE));
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 23, Short.MAX_VALUE));

        jPanel3.add(jPanel6);

        jbSearch.setText("Search");
        jbSearch.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSearchActionPerformed(evt);
            }
        });
        jPanel3.add(jbSearch);

        jpSearch.add(jPanel3);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        jpSections.add(jpSearch, gridBagConstraints);

        jpOptions.setBackground(new java.awt.Color(255, 255, 255));
        jpOptions.setBorder(javax.swing.BorderFactory.createTitledBorder("Options"));
        // Two rows: Logout and Settings side by side, then the theme chooser.
        jpOptions.setLayout(new java.awt.GridLayout(2, 1, 5, 5));

        jPanel4.setBackground(new java.awt.Color(255, 255, 255));
        jPanel4.setLayout(new java.awt.GridLayout(1, 2, 3, 3));

        jbLogout.setText("Logout");
        jbLogout.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbLogoutActionPerformed(evt);
            }
        });
        jPanel4.add(jbLogout);

        jbSettings.setText("Settings");
        jbSettings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSettingsActionPerformed(evt);
            }
        });
        jPanel4.add(jbSettings);

        jpOptions.add(jPanel4);

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setLayout(new java.awt.BorderLayout(3, 3));

        jlTheme.setText("Theme: ");
        jPanel5.add(jlTheme, java.awt.BorderLayout.WEST);

        // Twenty-four entries. The combo starts on index 0, "Autumn Theme", not on "Default
        // Theme", which sits at index 7.
        jcbTheme.setModel(new DefaultComboBoxModel<String>(new String[]{"Autumn Theme", "Business BlackSteel Theme",
                "Business BlueSteel Theme", "Business Theme", "Challenger Deep Theme", "Creme Coffee Theme",
                "Creme Theme", "Default Theme", "Emerald Dusk Theme", "Field Of Wheat Theme", "Green Magic Theme",
                "Magma Theme", "Mango Theme", "Mist Aqua Theme", "Mist Silver Theme", "Moderate Theme",
                "Nebula Brick Wall Theme", "Nebula Theme", "Office Blue 2007 Theme", "Office Silver 2007 Theme",
                "Raven Graphite Glass Theme", "Raven Graphite Theme", "Raven Theme", "Sahara Theme"}));
        // As with the other combo boxes, selecting a theme from code fires this listener as well.
        jcbTheme.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbThemeActionPerformed(evt);
            }
        });
        jPanel5.add(jcbTheme, java.awt.BorderLayout.CENTER);

        jpOptions.add(jPanel5);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 3.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        jpSections.add(jpOptions, gridBagConstraints);

        jpTop.add(jpSections, java.awt.BorderLayout.CENTER);

        jpMain.add(jpTop, java.awt.BorderLayout.NORTH);

        jpCenter.setBackground(new java.awt.Color(255, 255, 255));
        jpCenter.setOpaque(false);
        jpCenter.setLayout(new java.awt.BorderLayout());

        jtpPages.setFont(new java.awt.Font("Tahoma", 0, 14));
        jtpPages.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jtpPagesStateChanged(evt);
            }
        });

        jpBilling.setFont(new java.awt.Font("Verdana", 1, 12));

        // Puts the divider 350 px from the left, giving the bill tree that width at start.
        jspMainSplit.setDividerLocation(350);

        jspBillStructure.setViewportView(jtBillStructure);

        jspMainSplit.setLeftComponent(jspBillStructure);

        jpRightSplit.setLayout(new java.awt.BorderLayout(3, 0));

        jpDownloader.setBackground(new java.awt.Color(255, 255, 255));
        jpDownloader.setOpaque(false);

        jspBillList.setOpaque(false);

        // This model is a fixed five-entry array with no way to add or remove items and no change
        // events. Other content appears only after setModel installs a different model.
        jlBillList.setModel(new javax.swing.AbstractListModel() {

            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

            public int getSize() {
                return strings.length;
            }

            public Object getElementAt(int i) {
                return strings[i];
            }
        });
        jlBillList.setCellRenderer(new JCheckBoxRenderer());
        jlBillList.setOpaque(false);
        jspBillList.setViewportView(jlBillList);

        // Disabled so the user cannot type a path; the text has to be put there from code.
        jtfSavePath.setEnabled(false);
        jtfSavePath.setOpaque(false);
        jtfSavePath.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfSavePathActionPerformed(evt);
            }
        });

        jlSavePath.setText("Path:");

        jbSaveBrowse.setText("...");
        jbSaveBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSaveBrowseActionPerformed(evt);
            }
        });

        jcbSelectAll.setText("Select All");
        jcbSelectAll.setOpaque(false);
        jcbSelectAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbSelectAllActionPerformed(evt);
            }
        });

        // PDF starts selected and Excel does not. The two checkboxes are not grouped, so the user
        // can end up with both or neither selected, and download code has to cope with either
        // case.
        jcbFileTypePDF.setSelected(true);
        jcbFileTypePDF.setText(bundle.getString("com.cs.ocbc.desktop.client.mainapp.pdf"));
        jcbFileTypePDF.setOpaque(false);

        jlDownloadFileType.setText("Download File Type: ");

        jcbFileTypeExcel.setText(bundle.getString("com.cs.ocbc.desktop.client.mainapp.excel"));
        jcbFileTypeExcel.setOpaque(false);

        jcbOverwriteFiles.setText("Overwrite Files");
        jcbOverwriteFiles.setOpaque(false);

        jPanel1.setOpaque(false);

        // An empty spacer right of the file-type checkboxes that takes the rest of that row
        // (preferred 1434 x 45). The row is as tall as its tallest member, the checkboxes at 51.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 1434, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 45, Short.MAX_VALUE));

        jbDownload.setText("Start Download");
        jbDownload.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbDownloadActionPerformed(evt);
            }
        });

        // GroupLayout needs every component in both the horizontal and the vertical group. A
        // component added to only one of them makes layout fail with an IllegalStateException.
        GroupLayout jpDownloaderLayout = new GroupLayout(jpDownloader);
        jpDownloader.setLayout(jpDownloaderLayout);
        // The panel stacks three runs: the file-type checkboxes, the bill list and the bottom bar.
        // Only the list (preferred 1772), the path field (preferred 1412) and the jPanel1 spacer
        // grow. The browse button is pinned at 23 px, and a fixed 18 px gap sits before Start
        // Download.
        jpDownloaderLayout.setHorizontalGroup(
                jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jpDownloaderLayout.createSequentialGroup().addContainerGap()
                .addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jspBillList, GroupLayout.DEFAULT_SIZE, 1772, Short.MAX_VALUE)
                .addGroup(jpDownloaderLayout.createSequentialGroup().addGap(2, 2, 2).addComponent(jcbSelectAll)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jcbOverwriteFiles).addGap(4, 4, 4)
                .addComponent(jlSavePath).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jtfSavePath, GroupLayout.DEFAULT_SIZE, 1412, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbSaveBrowse, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18).addComponent(jbDownload))
                .addGroup(jpDownloaderLayout.createSequentialGroup().addComponent(jlDownloadFileType)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jcbFileTypePDF, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jcbFileTypeExcel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))));
        // Vertically, the file-type row sits above the list, and the list takes any extra height
        // (preferred 589). The bottom bar is baseline-aligned, with Start Download fixed at 33 px
        // high.
        jpDownloaderLayout.setVerticalGroup(
                jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jpDownloaderLayout.createSequentialGroup()
                .addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jcbFileTypePDF, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
                .addGroup(jpDownloaderLayout.createSequentialGroup().addContainerGap().addComponent(jlDownloadFileType))
                .addComponent(jcbFileTypeExcel, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jspBillList, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jlSavePath).addComponent(jcbOverwriteFiles).addComponent(jcbSelectAll)
                .addComponent(jbSaveBrowse)
                .addComponent(jtfSavePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jbDownload, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))));

        jpRightSplit.add(jpDownloader, java.awt.BorderLayout.CENTER);

        jpAds.setBackground(new java.awt.Color(255, 255, 255));
        // In BorderLayout.EAST the panel gets its preferred width and the full height. The 200 x
        // 33 minimum only shows up in the reported minimum size.
        jpAds.setMinimumSize(new java.awt.Dimension(200, 33));
        jpAds.setLayout(new java.awt.BorderLayout());

        jepAds.setEditable(false);
        // A JEditorPane fires hyperlink events only while it is not editable, so
        // setEditable(false) must stay if links in this pane are to reach a HyperlinkListener.
        jepAds.setEditorKit(new HTMLEditorKit());
        jspAds.setViewportView(jepAds);

        jpAds.add(jspAds, java.awt.BorderLayout.CENTER);

        jpRightSplit.add(jpAds, java.awt.BorderLayout.EAST);

        jspMainSplit.setRightComponent(jpRightSplit);

        // The split pane fills the billing tab in both directions, with a preferred width of 2249.
        GroupLayout jpBillingLayout = new GroupLayout(jpBilling);
        jpBilling.setLayout(jpBillingLayout);
        jpBillingLayout.setHorizontalGroup(
                jpBillingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jspMainSplit, GroupLayout.DEFAULT_SIZE, 2249, Short.MAX_VALUE));
        jpBillingLayout.setVerticalGroup(
                jpBillingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jspMainSplit));

        // Adding the first tab selects it, which fires the change listener registered above. So
        // jtpPagesStateChanged already runs once at this point, before the Reports tab exists and
        // before pack().
        jtpPages.addTab("Bill Files", null, jpBilling, "Billing Page");

        jpReports.setOpaque(false);

        jlReportAvailable.setText("Available Reports: ");

        jspReportNames.setOpaque(false);

        // This list keeps JList's default empty model until a model is assigned.
        jlReportNames.setCellRenderer(new JCheckBoxRenderer());
        jlReportNames.setOpaque(false);
        jspReportNames.setViewportView(jlReportNames);

        jcbReportSelectAll.setText("Select All");
        jcbReportSelectAll.setOpaque(false);
        jcbReportSelectAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbReportSelectAllActionPerformed(evt);
            }
        });

        jcbReportOverwriteFiles.setText("Overwrite Files");
        jcbReportOverwriteFiles.setOpaque(false);

        // Disabled like jtfSavePath, so the report path is only ever set from code.
        jtfReportSavePath.setEnabled(false);
        jtfReportSavePath.setOpaque(false);
        jtfReportSavePath.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfReportSavePathActionPerformed(evt);
            }
        });

        jlReportSavePath.setText("Path:");

        jbReportSaveBrowse.setText("...");
        jbReportSaveBrowse.setOpaque(false);
        jbReportSaveBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbReportSaveBrowseActionPerformed(evt);
            }
        });

        jbReportDownload.setText("Start Download");
        jbReportDownload.setOpaque(false);
        jbReportDownload.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbReportDownloadActionPerformed(evt);
            }
        });

        jlReportCustomer.setFont(new java.awt.Font("Tahoma", 1, 11));
        jlReportCustomer.setText("Customer: ");

        jlReportCustomerVal.setText("00099999 - ABCDEFGHIJK");

        jlReportYear.setFont(new java.awt.Font("Tahoma", 1, 11));
        jlReportYear.setText("Year: ");

        jlReportYearVal.setText("9999");

        jlReportMonth.setFont(new java.awt.Font("Tahoma", 1, 11));
        jlReportMonth.setText("Month: ");

        jlReportMonthVal.setText("Abcdefghijkl");

        // Same rule as jepAds: the pane must stay non-editable for hyperlink events to fire.
        jepAdsInReport.setEditable(false);
        jepAdsInReport.setEditorKit(new HTMLEditorKit());
        jspAdsInReport.setViewportView(jepAdsInReport);

        GroupLayout jpReportsLayout = new GroupLayout(jpReports);
        jpReports.setLayout(jpReportsLayout);
        // In the Reports tab the left column (header, list and bottom bar) grows, while the ads
        // pane on the right stays at 452 px. In the header row the customer value is fixed at 399
        // px, and a stretchable gap (preferred 1125) pushes year and month to the right edge.
        jpReportsLayout.setHorizontalGroup(
                jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jpReportsLayout.createSequentialGroup().addContainerGap()
                .addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jpReportsLayout.createSequentialGroup().addComponent(jcbReportSelectAll)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jcbReportOverwriteFiles, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4).addComponent(jlReportSavePath)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jtfReportSavePath)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbReportSaveBrowse, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jbReportDownload))
                .addGroup(jpReportsLayout.createSequentialGroup().addComponent(jlReportCustomer)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlReportCustomerVal, GroupLayout.PREFERRED_SIZE, 399, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 1125, Short.MAX_VALUE).addComponent(jlReportYear)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportYearVal)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportMonth)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportMonthVal))
                .addGroup(jpReportsLayout.createSequentialGroup().addComponent(jlReportAvailable).addGap(0, 0, Short.MAX_VALUE))
                .addComponent(jspReportNames)).addGap(18, 18, 18)
                .addComponent(jspAdsInReport, GroupLayout.PREFERRED_SIZE, 452, GroupLayout.PREFERRED_SIZE)));
        // There are 12 px margins above and below the column, and the report list takes extra
        // height (preferred 580). The ads pane spans the full height beside the column.
        jpReportsLayout.setVerticalGroup(
                jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jpReportsLayout.createSequentialGroup().addGap(12, 12, 12)
                .addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jlReportCustomer)
                .addComponent(jlReportCustomerVal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jlReportYear).addComponent(jlReportYearVal).addComponent(jlReportMonth)
                .addComponent(jlReportMonthVal)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlReportAvailable).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jspReportNames, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jlReportSavePath).addComponent(jcbReportOverwriteFiles).addComponent(jcbReportSelectAll)
                .addComponent(jtfReportSavePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jbReportSaveBrowse)
                .addComponent(jbReportDownload, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)).addComponent(jspAdsInReport));

        // Tab indexes are 0 for Bill Files and 1 for Reports.
        jtpPages.addTab("Reports", jpReports);

        jpCenter.add(jtpPages, java.awt.BorderLayout.CENTER);

        // This name applies to the whole tabbed pane for assistive tools, not just the Reports
        // tab.
        jtpPages.getAccessibleContext().setAccessibleName("Reports");

        jpMain.add(jpCenter, java.awt.BorderLayout.CENTER);

        getContentPane().add(jpMain, java.awt.BorderLayout.CENTER);

        // pack() sizes the frame from the preferred sizes above, so large preferred widths such as
        // 2249 drive the initial window width.
        pack();
    }

    private javax.swing.JButton jbDownload;
    private javax.swing.JButton jbReportDownload;
    private javax.swing.JButton jbSaveBrowse;
    private javax.swing.JButton jbSearch;
    private javax.swing.JComboBox jcbCustomer;
    private javax.swing.JCheckBox jcbFileTypeExcel;
    private javax.swing.JCheckBox jcbFileTypePDF;
    private javax.swing.JComboBox jcbMonth;
    private javax.swing.JCheckBox jcbOverwriteFiles;
    private javax.swing.JCheckBox jcbReportOverwriteFiles;
    private javax.swing.JCheckBox jcbReportSelectAll;
    private javax.swing.JCheckBox jcbSelectAll;
    private javax.swing.JComboBox jcbTheme;
    private javax.swing.JEditorPane jepAds;
    private javax.swing.JEditorPane jepAdsInReport;
    private javax.swing.JLabel jlAccount;
    private javax.swing.JList jlBillList;
    private javax.swing.JLabel jlCustomer;
    private javax.swing.JLabel jlDepartment;
    private javax.swing.JLabel jlDownloadFileType;
    private javax.swing.JLabel jlEventSource;
    private javax.swing.JLabel jlHeader;
    private javax.swing.JLabel jlMonth;
    private javax.swing.JLabel jlReportAvailable;
    private javax.swing.JLabel jlReportCustomer;
    private javax.swing.JLabel jlReportCustomerVal;
    private javax.swing.JLabel jlReportMonth;
    private javax.swing.JLabel jlReportMonthVal;
    private javax.swing.JList jlReportNames;
    private javax.swing.JLabel jlReportSavePath;
    private javax.swing.JLabel jlReportYear;
    private javax.swing.JLabel jlReportYearVal;
    private javax.swing.JLabel jlSavePath;
    private javax.swing.JLabel jlTheme;
    private javax.swing.JLabel jlYear;
    private javax.swing.JPanel jpAds;
    private javax.swing.JPanel jpBillFiles;
    private javax.swing.JPanel jpBilling;
    private javax.swing.JPanel jpDownloader;
    private javax.swing.JPanel jpReports;
    private javax.swing.JPanel jpRightSplit;
    private javax.swing.JPanel jpSections;
    private javax.swing.JScrollPane jspAds;
    private javax.swing.JScrollPane jspAdsInReport;
    private javax.swing.JScrollPane jspBillList;
    private javax.swing.JScrollPane jspBillStructure;
    private javax.swing.JSplitPane jspMainSplit;
    private javax.swing.JScrollPane jspReportNames;
    private javax.swing.JTree jtBillStructure;
    private javax.swing.JTextField jtfAccount;
    private javax.swing.JTextField jtfDepartment;
    private javax.swing.JTextField jtfEventSource;
    private javax.swing.JTextField jtfReportSavePath;
    private javax.swing.JTextField jtfSavePath;
    private javax.swing.JTextField jtfYear;
    private javax.swing.JTabbedPane jtpPages;
}
