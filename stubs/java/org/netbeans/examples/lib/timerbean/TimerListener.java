/*
 * Stand-in for the NetBeans example timer bean's listener interface
 * (org.netbeans.examples.lib.timerbean.TimerListener), which no registry serves. It has only the
 * member MainApp uses.
 */
package org.netbeans.examples.lib.timerbean;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface TimerListener extends EventListener {

	/**
	 * Called on the Swing event thread when the timer's delay has passed.
	 */
	public void onTime(ActionEvent e);
}
