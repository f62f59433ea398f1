/*
 * Builds a Swing panel that lists layouts from LayoutService as rows, each with a checkbox, a text
 * label and a status cell, with buttons to delete, reload and export to CSV and a toggle for
 * review buttons. Loading, deletion, export and preview each run on a new thread started from
 * their handler. Two maps tie row widgets to layout ids: checkbox to id for selection and
 * deletion, and id to status label so setCopyStatus and clearInvitationStatus can mark rows later.
 * Ticking a checkbox also sets the isCopy flag of the matching LayoutVo in UserData.layouts, and
 * errors pile up in one string shown by the Error Message button.
 */
package com.renbedex.copytool.view;

import com.renbedex.copytool.data.UserData;
import com.renbedex.copytool.service.LayoutService;
import com.renbedex.copytool.service.ReportService;
import com.renbedex.copytool.vo.LayoutVo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Process2 {
	
	private JPanel frame;
	private JPanel panel;
	private JScrollPane scrollPane;
	/**
	 * Keyed by layout id in insertion order; addLabels fills it, the reload handler empties it.
	 */
	private Map<String, JLabel> oldEnvLayoutCopyStatus = new LinkedHashMap<>();
	private JButton error_msg_btn;
	/**
	 * Reset to empty by clearErrorMsg at each load and delete; addErrorMsg appends to it.
	 */
	private String errorMsg;
	
	/**
	 * Row checkbox to layout id; the delete handler and Choose All both walk this map.
	 */
	private Map<JCheckBox, String> layoutCheckboxs = new LinkedHashMap<>();
	private JButton reload_btn;
	private JButton delete_btn;
	private JButton export_btn;
	private JLabel lblListTitle;
	private JRadioButton require_review_btn;
	
	/**
	 * Lets the anonymous Runnable in the delete handler pass this view to LayoutService, since
	 * this inside the Runnable is the Runnable itself.
	 */
	private Process2 getInstance() {
		return this;
	}
	
	public JPanel getFrame() {
		return frame;
	}

	public Process2() {
		initialize();
	}
	
	/**
	 * Adds a newline after each message, so every call becomes one line in the error dialog.
	 */
	public void addErrorMsg(final String errorMsg) {
		this.errorMsg = this.errorMsg + errorMsg + "\n";
	}
	
	public void clearErrorMsg() {
		this.errorMsg = "";
	}
	
	/**
	 * Every container uses a null layout, so each widget is placed by setBounds; after building
	 * the widgets it disables the three action buttons and starts the first fetch.
	 */
	private void initialize() {
		frame = new JPanel();
		frame.setBounds(100, 100, 1100, 700);
		frame.setLayout(null);
		
		scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 36, 1070, 542);
		frame.add(scrollPane);
		
		panel = new JPanel();
		scrollPane.setViewportView(panel);
		panel.setLayout(null);
		
		error_msg_btn = new JButton("Error Message");
		error_msg_btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				System.out.println(errorMsg);
				
				JTextArea ta = new JTextArea(20, 50);
				ta.setText(errorMsg);
				ta.setEditable(false);
				JOptionPane.showMessageDialog(frame,
						new JScrollPane(ta),
						"Copy Layouts Error",
						JOptionPane.ERROR_MESSAGE);
			}
		});
		error_msg_btn.setBounds(459, 589, 151, 53);
		error_msg_btn.setVisible(false);
		frame.add(error_msg_btn);
		
		delete_btn = new JButton("Delete Layouts");
		delete_btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Reload stays disabled while the dialog is open and the deletion runs; the No
				// branch and the finally both turn it back on.
				reload_btn.setEnabled(false);
				clearErrorMsg();
				
				final StringBuilder sb = new StringBuilder(1000);
				sb.append("\n");
				
				// Each selected layout is added after the leading newline, one per line, so the
				// dialog lists them under the question; with nothing selected only the question
				// shows.
				final Map<JCheckBox, String> deletedLayouts = new HashMap<>();
				for (Map.Entry<JCheckBox, String> entry : layoutCheckboxs.entrySet()) {
					if (entry.getKey().isSelected()){
						deletedLayouts.put(entry.getKey(), entry.getValue());
						sb.append(entry.getValue()).append("\n");
					}
				}
				
				int dialogResult = JOptionPane.showConfirmDialog(frame, 
						"Do you confirm you want to delete below Layouts?" + sb.toString(), "Warning",
						JOptionPane.YES_NO_OPTION);
				if (dialogResult == JOptionPane.YES_OPTION) {
					// Deletion runs off the event thread and receives this view through
					// getInstance.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								LayoutService.getInstance().deleteLayouts(deletedLayouts, getInstance());
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								reload_btn.setEnabled(true);
							}
						}
					}).start();
				} else {
					reload_btn.setEnabled(true);
				}
			}
		});
		delete_btn.setBounds(54, 590, 170, 50);
		frame.add(delete_btn);
		
		reload_btn = new JButton("Reload Layouts");
		reload_btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both maps and the panel are emptied before the new fetch, so checkboxes and
				// status labels from the old list are no longer reachable.
				oldEnvLayoutCopyStatus.clear();
				layoutCheckboxs.clear();
				panel.removeAll();
				scrollPane.setVisible(false);
				UserData.reLoadLayouts();
				
				lblListTitle.setText("loading...");
				// Delete, reload and export are disabled during the load and re-enabled in finally
				// even if the fetch throws.
				delete_btn.setEnabled(false);
				reload_btn.setEnabled(false);
				export_btn.setEnabled(false);

				clearErrorMsg();

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, String> layouts = LayoutService.getInstance().getLayouts();
							lblListTitle.setText("Layout List: ");
							
							System.out.println(layouts);
							addLabels(layouts);
						} catch (Exception e) {
							e.printStackTrace();
							lblListTitle.setText("Layout List failed: " + e.getMessage());
						} finally {
							delete_btn.setEnabled(true);
							reload_btn.setEnabled(true);
							export_btn.setEnabled(true);
						}
					}
				}).start();
			}
		});
		reload_btn.setBounds(255, 590, 170, 50);
		frame.add(reload_btn);
		
		export_btn = new JButton("Export to CSV");
		export_btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The whole export, file chooser included, runs on a new thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						JFileChooser fc = new JFileChooser();
						fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						fc.setDialogTitle("Please choose where to store the export files:");
						
						int returnVal = fc.showOpenDialog(getFrame());
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							// The success message reports this same path.
							UserData.folderPath = fc.getSelectedFile().getAbsolutePath();

							File file = new File(fc.getSelectedFile().getAbsolutePath());
							if(!file.exists()) {
								// mkdirs also creates any missing parent folders.
								file.mkdirs();
							}
							
							try {
								ReportService.getInstance().exportReport();

								final StringBuilder report = new StringBuilder(200);
								report.append("<html>");
								report.append("Export Successfully!<br>");
								report.append("File saved at: " + UserData.folderPath);
								report.append("</html>");

								JOptionPane.showMessageDialog(frame, report.toString(),
										"Export Report As CSV", JOptionPane.INFORMATION_MESSAGE);
							} catch (IOException e) {
								e.printStackTrace();
								JOptionPane.showMessageDialog(frame, e.getMessage(),
										"Export Report As CSV", JOptionPane.ERROR_MESSAGE);
							}
						} else {
							System.out.println("open canceled");
						}
					}
				}).start();
			}
		});
		export_btn.setBounds(455, 590, 170, 50);
		frame.add(export_btn);
		
		require_review_btn = new JRadioButton("Review Button");
		require_review_btn.setBounds(800, 590, 200, 50);
		frame.add(require_review_btn);
		require_review_btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// addLabels reads this flag when it builds each row, so rows already shown change
				// only after a reload.
				UserData.requirePreview = require_review_btn.isSelected();
			}
		});
		
		lblListTitle = new JLabel("loading...");
		lblListTitle.setBounds(21, 11, 328, 14);
		frame.add(lblListTitle);

		delete_btn.setEnabled(false);
		reload_btn.setEnabled(false);
		export_btn.setEnabled(false);

		// First load: the title reads loading... until it ends, then shows the list heading or the
		// exception message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				clearErrorMsg();

				try {
					Map<String, String> layouts = LayoutService.getInstance().getLayouts();
					lblListTitle.setText("Layout List: ");
					
					System.out.println(layouts);
					addLabels(layouts);
				} catch (Exception e) {
					e.printStackTrace();
					lblListTitle.setText("Layout List failed: " + e.getMessage());
				} finally {
					delete_btn.setEnabled(true);
					reload_btn.setEnabled(true);
					export_btn.setEnabled(true);
				}
			}
		}).start();

	}

	/**
	 * Places a Choose All box at the top, then one row per entry, where the key is the layout id
	 * and the value the row text. Rows start at y 47 and step 30: 47, 77, 107.
	 */
	private void addLabels(Map<String, String> layouts) {
		scrollPane.setVisible(false);

		int y = 47;
		Set<Map.Entry<String, String>> entrySet = layouts.entrySet();
		
		final JCheckBox chckbxChooseAll = new JCheckBox("                              Choose All");
		chckbxChooseAll.setBounds(6, 7, 200, 20);
		// Enabled again only after every row is in layoutCheckboxs, so it never acts on a partial
		// list.
		chckbxChooseAll.setEnabled(false);
		panel.add(chckbxChooseAll);
		chckbxChooseAll.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for(final JCheckBox jCheckbox : layoutCheckboxs.keySet()) {
					// setSelected fires no ActionEvent, so the row listeners do not run and the
					// isCopy flag is set here as well.
					jCheckbox.setSelected(chckbxChooseAll.isSelected());
					
					String layoutId = null;
					if((layoutId = layoutCheckboxs.get(jCheckbox)) != null) {
						LayoutVo layoutVo = UserData.layouts.get(layoutId);
						if(layoutVo != null) {
							layoutVo.setIsCopy(chckbxChooseAll.isSelected());
						}
					}
				}
			}
		});
		
		for (final Map.Entry<String, String> entry : entrySet) {
			JCheckBox chckbxRow = new JCheckBox("");
			chckbxRow.setBounds(6, y, 20, 20);
			chckbxRow.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JCheckBox source = (JCheckBox)e.getSource();
					String layoutId = null;
					// Looks up the layout id from the clicked checkbox; a row with no entry in
					// UserData.layouts is left alone.
					if((layoutId = layoutCheckboxs.get(source)) != null) {
						LayoutVo layoutVo = UserData.layouts.get(layoutId);
						if(layoutVo != null) {
							layoutVo.setIsCopy(source.isSelected());
						}
					}
				}
			});
			panel.add(chckbxRow);

			JLabel lblRow = new JLabel(entry.getValue());
			Font font = new Font("monospaced", Font.PLAIN, 12);
			lblRow.setFont(font);
			lblRow.setBounds(40, y, 965, 20);
			panel.add(lblRow);
			
			System.out.println(lblRow.getText() + " : " + lblRow.getX() + " : " + lblRow.getY());
			
			if (UserData.requirePreview) {
				JButton previewButton = new JButton();
				previewButton.setBounds(993, y, 50, 20);
				previewButton.setMargin(new Insets(0, 0, 0, 0));
				previewButton.setText("Review");
				previewButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Preview runs off the event thread for the id captured from this
								// row.
								LayoutService.getInstance().previewLayout(entry.getKey());
							}
						}).start();
					}
				});
				panel.add(previewButton);
			}

			// The status cell sits at x 1005, or 1050 when review buttons are shown.
			int startX = 1005;
			if (UserData.requirePreview) {
				startX += 45;
			}

			JLabel lblCopyStatus = new JLabel("");
			lblCopyStatus.setBounds(startX, y, 15, 20);
			panel.add(lblCopyStatus);
			oldEnvLayoutCopyStatus.put(entry.getKey(), lblCopyStatus);
			
			layoutCheckboxs.put(chckbxRow, entry.getKey());

			y = y + 30;
			// Height is the next free y plus 30; after two rows y is 107, so the height is 137 and
			// the last row can be scrolled into view.
			panel.setPreferredSize(new Dimension(scrollPane.getWidth() - 30, y+30));
		}
		
		chckbxChooseAll.setEnabled(true);
		scrollPane.setVisible(true);
	}
	
	/**
	 * Writes √ on success or × on failure into that layout's status cell; the id must come from
	 * the last addLabels, or get returns null and setText throws NullPointerException.
	 */
	public void setCopyStatus(final String layoutId, boolean copyStatus){
		scrollPane.setVisible(false);
		
		String statusText = copyStatus ? "\u221a" : "\u00d7";
		oldEnvLayoutCopyStatus.get(layoutId).setText(statusText);
		
		scrollPane.setVisible(true);
	}
	
	/**
	 * Blanks every status cell but leaves the checkboxes and their selections as they are.
	 */
	public void clearInvitationStatus() {
		scrollPane.setVisible(false);
		
		for (JLabel jLabel : oldEnvLayoutCopyStatus.values()) {
			jLabel.setText("");
		}
		
		scrollPane.setVisible(true);
	}
}
