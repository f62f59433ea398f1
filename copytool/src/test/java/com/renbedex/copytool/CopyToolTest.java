/*
 * Runs the tool's jobs against an EsignStub server started on a free loopback port for each test:
 * sign-in, layout listing, deletion, CSV export and the designer link. Sign-in and listing keep
 * their results in static UserData fields. So each test first resets the account, the loaded
 * layouts and the page size, and a test that signs in again replaces UserData.accountVo first. The
 * GUI tests build Process2, wait for its reload button to re-enable, and walk the Swing tree to
 * find buttons, text areas and row marks.
 */
package com.renbedex.copytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renbedex.copytool.data.UserData;
import com.renbedex.copytool.service.LayoutService;
import com.renbedex.copytool.service.ReportService;
import com.renbedex.copytool.service.RestService;
import com.renbedex.copytool.service.SenderService;
import com.renbedex.copytool.view.Process2;
import com.renbedex.copytool.vo.AccountVo;
import com.renbedex.copytool.vo.SenderVo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import esignstub.EsignStub;

/**
 * The tool's jobs, run through its own start and services against the e-signature stand-in.
 */
public class CopyToolTest {
	/**
	 * Gives each test a fresh directory, removed afterwards, for the exported CSV.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private EsignStub stub;

	@Before
	public void startStub() throws IOException {
		// Port 0 takes a free port. Each test gets new data, so a layout deleted in one test is
		// back in the next.
		stub = EsignStub.start(0);
		UserData.accountVo = new AccountVo();
		UserData.reLoadLayouts();
		// A page size of 100 lists everything at once; one test lowers it to 2 to force several
		// pages.
		UserData.pageSize = 100;
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/**
	 * Prepends the server's base URL, so signIn("API_KEY", "k") becomes the command line {baseUrl,
	 * "API_KEY", "k"}.
	 */
	private void signIn(String... credential) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(credential));
		args.add(0, stub.getBaseUrl());
		CopyTool.signIn(args.toArray(new String[0]));
	}

	@Test
	public void signsInByApiKeyOrEmailAndPasswordAndRefusesTheRest() throws Exception {
		signIn("API_KEY", "owner-api-key");
		assertEquals(SenderVo.SenderType.OWNER, UserData.accountVo.getSenderType());
		assertEquals("owner@example.com", UserData.accountVo.getEmail());

		UserData.accountVo = new AccountVo();
		signIn("CREDENTIAL", "manager@example.com", "manager-pass");
		assertEquals(SenderVo.SenderType.MANAGER, UserData.accountVo.getSenderType());
		assertNotEquals("manager-pass", UserData.accountVo.getCredential());

		UserData.accountVo = new AccountVo();
		try {
			signIn("CREDENTIAL", "manager@example.com", "wrong");
			fail("wrong password accepted");
		} catch (IOException e) {
			// The stub answers a wrong password with 401, and RestService puts the status in the
			// exception message.
			assertTrue(e.getMessage(), e.getMessage().contains("401"));
		}
		UserData.accountVo = new AccountVo();
		try {
			// PASSWORD matches no CredentialType constant, so the type stays unset on the new
			// account.
			signIn("PASSWORD", "manager@example.com", "manager-pass");
			fail("unknown credential type accepted");
		} catch (RuntimeException e) {
			assertEquals("Please choose a credential type!", e.getMessage());
		}
	}

	@Test
	public void listsEveryActiveSendersOwnLayoutsPageByPage() throws Exception {
		// With two rows per page, the seven layouts take four requests. The expected order groups
		// each sender's own layouts, owner first, then manager, then regular.
		UserData.pageSize = 2;
		signIn("API_KEY", "owner-api-key");
		Map<String, String> rows = LayoutService.getInstance().getLayouts();
		assertEquals(Arrays.asList("lay-owner-nda", "lay-owner-offer", "lay-owner-lease", "lay-manager-po", "lay-manager-sow",
				"lay-regular-w9", "lay-regular-consent"), new ArrayList<String>(rows.keySet()));
		// Expects each row as fixed-width columns: index in 4, id in 30, name in 60, owner email
		// in 35, sharing in 8. lay-manager-po is row 4, so the row starts with "4" and three
		// spaces.
		assertEquals(String.format("%-4s%-30s%-60s%-35s%-8s", 4, "lay-manager-po", "Purchase order", "manager@example.com", "Shared"),
				rows.get("lay-manager-po"));
		assertEquals(SenderVo.SenderType.OWNER, UserData.senderVOs.get("owner@example.com").getSenderType());
		assertEquals(SenderVo.SenderType.MANAGER, UserData.senderVOs.get("manager@example.com").getSenderType());

		// Clears the loaded layouts so the regular sender's listing starts over instead of adding
		// to the owner's rows.
		UserData.reLoadLayouts();
		UserData.accountVo = new AccountVo();
		signIn("API_KEY", "regular-api-key");
		rows = LayoutService.getInstance().getLayouts();
		assertEquals(Arrays.asList("lay-regular-w9", "lay-regular-consent"), new ArrayList<String>(rows.keySet()));
		// A regular sender sees only its own two layouts, and numbering starts again at 1.
		assertTrue(rows.get("lay-regular-w9").startsWith("1   lay-regular-w9 "));

		UserData.accountVo = new AccountVo();
		signIn("API_KEY", "owner-api-key");
		// With the server stopped the connection is refused, which HttpURLConnection reports as an
		// IOException.
		stub.stop();
		try {
			SenderService.getInstance().getSenders();
			fail("senders listed while the service is down");
		} catch (IOException e) {
		}
	}

	@Test
	public void deletesTheTickedLayoutsAndMarksEachRow() throws Exception {
		signIn("API_KEY", "owner-api-key");
		Process2 process = new Process2();
		// Waits up to ten seconds in 100 ms steps for the first load to finish, then clicks twice
		// and waits again.
		JButton reload = (JButton) find(process.getFrame(), "Reload Layouts");
		for (int i = 0; i < 100 && !reload.isEnabled(); i++)
			Thread.sleep(100);
		reload.doClick(0);
		reload.doClick(0);
		for (int i = 0; i < 100 && !reload.isEnabled(); i++)
			Thread.sleep(100);
		// Deletes lay-manager-sow directly, so the tool's own delete of it gets a 404 and a
		// failure mark.
		RestService.getInstance().doDelete(UserData.apiUrl + "/packages/lay-manager-sow", UserData.accountVo);

		// LinkedHashMap keeps the ticked rows in insertion order.
		Map<JCheckBox, String> ticked = new LinkedHashMap<JCheckBox, String>();
		ticked.put(new JCheckBox("", true), "lay-owner-offer");
		ticked.put(new JCheckBox("", true), "lay-manager-sow");
		LayoutService.getInstance().deleteLayouts(ticked, process);

		List<String> marks = new ArrayList<String>();
		for (Component component : components(process.getFrame())) {
			// Row marks are the labels shorter than two characters, one per row in layout order.
			// offer is row 2 and gets √; sow is row 5 and gets ×.
			if (component instanceof JLabel && ((JLabel) component).getText().length() < 2)
				marks.add(((JLabel) component).getText());
		}
		assertEquals(Arrays.asList("", "\u221a", "", "", "\u00d7", "", ""), marks);
		// errorMsg is private in Process2, so it is read by reflection; it must hold the server's
		// 404 body.
		Field errorMsg = Process2.class.getDeclaredField("errorMsg");
		errorMsg.setAccessible(true);
		assertTrue(((String) errorMsg.get(process)).contains("404 {\"message\":\"No package lay-manager-sow\"}"));
		UserData.reLoadLayouts();
		assertFalse(LayoutService.getInstance().getLayouts().containsKey("lay-owner-offer"));
	}

	@Test
	public void exportsTheListIntoTheChosenFolder() throws Exception {
		signIn("API_KEY", "owner-api-key");
		LayoutService.getInstance().getLayouts();
		// The folder is set after listing, and the export then writes into it.
		UserData.folderPath = temp.getRoot().getAbsolutePath();
		ReportService.getInstance().exportReport();

		File[] files = temp.getRoot().listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("OSS_LayoutReport_[^:]+\\.csv"));
		List<String> lines = Files.readAllLines(files[0].toPath());
		// One header line plus the seven layouts.
		assertEquals(8, lines.size());
		assertEquals("Index,Layout Id,Layout Name,Owner Email,Is Shared", lines.get(0));
		// The index is written as ="2". Quotes inside the name are doubled, as CSV requires, and
		// an unshared layout leaves the last column empty.
		assertEquals("=\"2\",\"lay-owner-offer\",\"Offer letter \"\"standard\"\"\",\"owner@example.com\",\"\"", lines.get(2));
	}

	@Test
	public void reviewCopiesAndShowsTheDesignerLink() throws Exception {
		signIn("API_KEY", "owner-api-key");
		// The trailing slash checks that the link still has a single slash before auth and a.
		UserData.baseUrl = stub.getBaseUrl() + "/";
		// previewLayout runs on another thread so that this one stays free to find and close the
		// dialog it shows.
		Thread review = new Thread(new Runnable() {
			@Override
			public void run() {
				LayoutService.getInstance().previewLayout("lay-owner-nda");
			}
		});
		review.start();
		JDialog dialog = null;
		// Polls for a showing dialog for up to ten seconds; if none appears, dialog stays null and
		// the next line fails.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing())
					dialog = (JDialog) window;
			}
		}
		String shown = ((JTextArea) find(dialog, null)).getText();
		dialog.dispose();
		review.join(5000);

		// Reads the link from the system clipboard. Toolkit throws HeadlessException here when run
		// without a display.
		String link = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		String base = stub.getBaseUrl().replace(".", "\\.");
		// The token part allows hex digits and dashes, as in the UUIDs the server issues.
		assertTrue(link, link.matches(base + "/auth\\?senderAuthenticationToken=[-0-9a-f]+&target=" + base
				+ "/a/transaction/lay-owner-nda/designer"));
		assertTrue(shown.contains(link));
	}

	/** The button with that text, or with null the first text area. */
	private static Component find(Container container, String text) {
		for (Component component : components(container)) {
			if (text == null ? component instanceof JTextArea
					: component instanceof JButton && text.equals(((JButton) component).getText()))
				return component;
		}
		return null;
	}

	/**
	 * Depth-first, with each parent before its children, so labels come out in the order the rows
	 * were added.
	 */
	private static List<Component> components(Container container) {
		List<Component> all = new ArrayList<Component>();
		for (Component component : container.getComponents()) {
			all.add(component);
			if (component instanceof Container)
				all.addAll(components((Container) component));
		}
		return all;
	}
}
