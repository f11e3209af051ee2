/*
 * Undecorated, fixed-size startup window with an image and an indeterminate progress bar, acting
 * as the task monitor while the application starts. Showing it is done by startMonitor and
 * removing it by endMonitor, and it ignores progress updates.
 */
import com.cs.taskmanager.TaskMonitor;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class SplashScreen extends TaskMonitor {
	private JLabel jLabel1;
	private JProgressBar jProgressBar1;
	
	public SplashScreen(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// A null argument centres the window on the screen.
		setLocationRelativeTo(null);
	}
	
	private void initComponents() {
		jLabel1 = new JLabel();
		jProgressBar1 = new JProgressBar();
		
		// Neither closing nor a title bar is offered, so only endMonitor can remove the window.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setUndecorated(true);
		// The image is loaded from the classpath root; a missing resource makes getResource return
		// null.
		jLabel1.setIcon(new ImageIcon(getClass().getResource("/images/splashscreen.jpg")));
		getContentPane().add(jLabel1, java.awt.BorderLayout.CENTER);
		
		jProgressBar1.setForeground(Color.pink);
		// It is indeterminate because the empty updateMonitor methods never supply progress
		// values.
		jProgressBar1.setIndeterminate(true);
		getContentPane().add(jProgressBar1, java.awt.BorderLayout.SOUTH);
		
		pack();
	}
	
	/**
	 *	Methods for TaskMonitor
	 */
	public void startMonitor() {
		setVisible(true);
	}
	
	@Override
	public void endMonitor() {
		setVisible(false);
		// Disposing releases the window's native resources after hiding it.
		dispose();
	}
	
	public void updateMonitor(Object obj) {
		
	}
	
	public void updateMonitor(Object type, Object val) {
		
	}
}
