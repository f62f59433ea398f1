/*
 * Drives Process2's template screen against an EsignStub signed in with the owner's API key. After
 * the first load and one Reload Templates click, it expects seven Review buttons and one list
 * heading. It then presses Delete Templates on another thread, answers No in the dialog that
 * appears, and expects Reload Templates to be enabled again. The server is stopped in finally so
 * that a failed check doesn't leave it running.
 */
package com.renbedex.copytool.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renbedex.copytool.CopyTool;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;

import esignstub.EsignStub;

public class Process2Test {

	@Test
	public void listsTemplatesWithReviewButtonsAndReloadsAgain() throws Exception {
		EsignStub stub = EsignStub.start(0);
		try {
			CopyTool.signIn(new String[] {stub.getBaseUrl(), "API_KEY", "owner-api-key"});
			Process2 process = new Process2();
			JButton reload = find(process.getFrame(), "Reload Templates");
			final JButton delete = find(process.getFrame(), "Delete Templates");
			// Waits up to ten seconds in 100 ms steps for the first load to re-enable the button.
			for (int i = 0; i < 100 && !reload.isEnabled(); i++)
				Thread.sleep(100);
			reload.doClick();
			for (int i = 0; i < 100 && !reload.isEnabled(); i++)
				Thread.sleep(100);
			assertTrue("Reload Templates stays greyed out", reload.isEnabled());
			assertEquals(7, count(process.getFrame(), "Review"));
			assertEquals(1, count(process.getFrame(), "Template List: "));

			// The click runs on its own thread so this thread can look for the dialog and press
			// No.
			Thread deleting = new Thread(new Runnable() {
				public void run() {
					delete.doClick(0);
				}
			});
			deleting.start();
			JButton no = null;
			for (int i = 0; i < 100 && no == null; i++) {
				Thread.sleep(100);
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing())
						no = find((JDialog) window, "No");
				}
			}
			// If no showing dialog had a No button within ten seconds, no is still null and this
			// throws NullPointerException.
			no.doClick(0);
			deleting.join(5000);
			assertTrue("Reload Templates greyed out after answering No", reload.isEnabled());
		} finally {
			stub.stop();
		}
	}

	/**
	 * Depth-first search that returns the first button whose text matches exactly, or null. Every
	 * Swing component is a Container, so all levels are searched.
	 */
	private static JButton find(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JButton && text.equals(((JButton) component).getText()))
				return (JButton) component;
			JButton found = component instanceof Container ? find((Container) component, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Counts buttons and labels with exactly this text at every depth; seven layouts give seven
	 * Review buttons.
	 */
	private static int count(Container container, String text) {
		int count = 0;
		for (Component component : container.getComponents()) {
			if (component instanceof JButton && text.equals(((JButton) component).getText())
					|| component instanceof JLabel && text.equals(((JLabel) component).getText()))
				count++;
			if (component instanceof Container)
				count += count((Container) component, text);
		}
		return count;
	}
}
