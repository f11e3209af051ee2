/*
 * Stand-in for the NetBeans example timer bean (org.netbeans.examples.lib.timerbean.Timer), which
 * no registry serves. It has only the members MainApp calls and hands on to javax.swing.Timer.
 */
package org.netbeans.examples.lib.timerbean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class Timer {

	private ArrayList<TimerListener> listeners = new ArrayList<TimerListener>();

	private javax.swing.Timer timer;

	/**
	 * The timer fires once per start, on the Swing event thread, after the delay in milliseconds.
	 */
	public Timer() {
		timer = new javax.swing.Timer(1000, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				fireOnTime(e);
			}
		});
		timer.setRepeats(false);
	}

	public void addTimerListener(TimerListener l) {
		listeners.add(l);
	}

	/**
	 * Sets the delay in milliseconds; it applies from the next start.
	 */
	public void setDelay(int delay) {
		timer.setInitialDelay(delay);
		timer.setDelay(delay);
	}

	/**
	 * Starts the timer, or starts it over if it is already running.
	 */
	public void start() {
		timer.restart();
	}

	public void stop() {
		timer.stop();
	}

	private void fireOnTime(ActionEvent e) {
		for (TimerListener l : listeners) {
			l.onTime(e);
		}
	}
}
