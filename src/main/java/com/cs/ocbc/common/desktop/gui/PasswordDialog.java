/*
 * Collects an old and a new password and passes both to a PasswordUpdater, which decides whether
 * the change succeeded. The constructor stores the updater before building the widgets, then
 * centers the dialog on its parent once pack has sized it. OK, or Enter through the default
 * button, turns both fields into strings. The dialog closes only on a true result, so after a
 * failed update it stays open with the typed values for another try.
 */
package com.cs.ocbc.common.desktop.gui;

import com.cs.ocbc.common.util.PasswordUpdater;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for the old and the new password. OK hands both to the PasswordUpdater and closes the
 * dialog when it returns true; Cancel closes it.
 */
public class PasswordDialog extends JDialog {
	private PasswordUpdater theUpdater;

	public PasswordDialog(Frame parent, PasswordUpdater updater, boolean modal) {
		super(parent, modal);
		theUpdater = updater;
		initComponents();
		// Runs after initComponents because centering uses the size that pack sets.
		setLocationRelativeTo(parent);
	}

	private void initComponents() {
		jpFields = new JPanel();
		jlOldPassword = new JLabel();
		jpfOldPassword = new JPasswordField(15);
		jlNewPassword = new JLabel();
		jpfNewPassword = new JPasswordField(15);
		jpButtons = new JPanel();
		jbOk = new JButton();
		jbCancel = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Change Password");
		setResizable(false);

		// Two rows of label and field, with 5 px gaps between cells.
		jpFields.setLayout(new GridLayout(2, 2, 5, 5));
		jpFields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		jlOldPassword.setText("Old Password: ");
		jpFields.add(jlOldPassword);
		jpFields.add(jpfOldPassword);
		jlNewPassword.setText("New Password: ");
		jpFields.add(jlNewPassword);
		jpFields.add(jpfNewPassword);
		getContentPane().add(jpFields, BorderLayout.CENTER);

		jpButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		jbOk.setText("OK");
		jbOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jbOkActionPerformed(evt);
			}
		});
		jpButtons.add(jbOk);
		jbCancel.setText("Cancel");
		jbCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jbCancelActionPerformed(evt);
			}
		});
		jpButtons.add(jbCancel);
		getContentPane().add(jpButtons, BorderLayout.SOUTH);

		// Pressing Enter in either field acts as OK.
		getRootPane().setDefaultButton(jbOk);

		pack();
	}

	private void jbOkActionPerformed(ActionEvent evt) {
		String oldpass = new String(jpfOldPassword.getPassword());
		String newpass = new String(jpfNewPassword.getPassword());
		// On false the dialog stays open and both fields keep their text.
		if (theUpdater.updatePassword(oldpass, newpass)) {
			dispose();
		}
	}

	private void jbCancelActionPerformed(ActionEvent evt) {
		dispose();
	}

	private JButton jbCancel;
	private JButton jbOk;
	private JLabel jlNewPassword;
	private JLabel jlOldPassword;
	private JPanel jpButtons;
	private JPanel jpFields;
	private JPasswordField jpfNewPassword;
	private JPasswordField jpfOldPassword;
}
