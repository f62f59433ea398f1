/*
 * Entry point: checks the arguments, signs in, and only then builds the window around Process2's
 * frame. signIn fills the shared UserData.accountVo and calls testConnection. Any exception from
 * it shows a dialog and ends the program with status 1, and bad usage ends it with status 2.
 */
package com.renbedex.copytool;

import com.renbedex.copytool.data.UserData;
import com.renbedex.copytool.service.EndpointService;
import com.renbedex.copytool.view.Process2;
import com.renbedex.copytool.vo.AccountVo;
import com.renbedex.copytool.vo.SenderVo;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The start: signs in with the arguments, then opens the layout list.
 */
public class CopyTool {

	public static void main(String[] args) {
		// Short-circuiting leaves args[1] unread when there are fewer than three arguments.
		// CREDENTIAL also needs a fourth argument for the password, so {url, "CREDENTIAL", email}
		// exits here.
		if (args.length < 3 || (args[1].equals("CREDENTIAL") && args.length < 4)) {
			System.err.println("Usage: CopyTool <baseUrl> API_KEY <apiKey>\n"
					+ "       CopyTool <baseUrl> CREDENTIAL <email> <password>");
			System.exit(2);
		}
		try {
			signIn(args);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Connection Failed", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		JFrame frame = new JFrame("Copy Tool");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new Process2().getFrame());
		frame.setSize(1100, 700);
		frame.setVisible(true);
	}

	public static void signIn(String[] args) throws Exception {
		UserData.setUrl(args[0]);
		// The shared account is filled in place. If it is reused, a word that matches no type
		// keeps the type set earlier, which is why the tests replace it between sign-ins.
		AccountVo accountVo = UserData.accountVo;
		// A word that names no credential type leaves it unset, and testConnection refuses it.
		for (SenderVo.CredentialType credentialType : SenderVo.CredentialType.values()) {
			if (credentialType.name().equals(args[1]))
				accountVo.setCredentialType(credentialType);
		}
		accountVo.setApiKey(args[2]);
		// The third argument is stored both as the API key and as the username.
		accountVo.setUsername(args[2]);
		if (args.length > 3)
			accountVo.setPassword(args[3]);
		EndpointService.getInstance().testConnection();
	}
}
