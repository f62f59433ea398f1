/*
 * Builds a Swing panel that lists templates as rows inside a scroll pane, where each row has a
 * checkbox, a monospaced label, a Review button and a status label. At construction and on Reload,
 * a background thread gets an id-to-text map from LayoutService and hands it to addLabels, with
 * Delete and Reload disabled until that thread finishes. Row checkboxes and Choose All copy their
 * selection into the matching UserData.layouts entry through setIsCopy. Delete confirms the
 * selected rows and passes them, with this object, to LayoutService.deleteLayouts on a worker
 * thread. setCopyStatus, clearInvitationStatus and addErrorMsg let other code update row status
 * marks and the error log that the initially hidden Error Message button shows.
 */
package com.renbedex.copytool.view;

import com.renbedex.copytool.data.UserData;
import com.renbedex.copytool.service.LayoutService;
import com.renbedex.copytool.vo.LayoutVo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Process2 {

	private JPanel frame;
	private JPanel panel;
	private JScrollPane scrollPane;
	/**
	 * Maps each layout id to its row's status label, in insertion order; setCopyStatus and
	 * clearInvitationStatus look labels up here.
	 */
	private Map<String,JLabel> templateLabels = new LinkedHashMap<>();
	private JButton error_msg_btn;
	/**
	 * Starts as null, so a message appended before clearErrorMsg runs would begin with the text
	 * "null" from string concatenation.
	 */
	private String errorMsg;
	/**
	 * Maps each row checkbox to its layout id, the reverse direction of templateLabels.
	 */
	private Map<JCheckBox,String> templateCheckboxes = new LinkedHashMap<>();
	private JButton reload_btn;
	private JButton delete_btn;
	private JLabel lblListTitle;

	
	/**
	 * @wbp.parser.entryPoint
	 */
	public Process2() {
		initialize();
	}
	
	/**
	 * Inside an anonymous Runnable, this refers to the Runnable, so the worker calls this method
	 * to pass the enclosing panel to LayoutService.
	 */
	private Process2 getInstance() {
		return this;
	}

	/**
	 * @return the frame
	 */
	public JPanel getFrame() {
		return frame;
	}
	
	public void addErrorMsg(String errorMsg){
		// Each message gets its own line in the text the Error Message dialog shows.
		this.errorMsg = this.errorMsg+errorMsg+"\n";
	}
	
	public void clearErrorMsg(){
		this.errorMsg = "";
	};
	/**
	 * Initialize the contents of the frame.
	 * @wbp.parser.entryPoint
	 */
	private void initialize() {

		frame = new JPanel();
		frame.setBounds(100, 100, 1050, 700);
		// With no layout manager, every child needs explicit bounds.
		frame.setLayout(null);
		
		scrollPane = new JScrollPane();
		scrollPane.setBounds(5, 36, 1000, 542);
		frame.add(scrollPane);
		
		panel = new JPanel();
		scrollPane.setViewportView(panel);
		panel.setLayout(null);
		error_msg_btn = new JButton("Error Message");
		error_msg_btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				System.out.println(errorMsg);
			
				// The text area is wrapped in a scroll pane so that a long log scrolls inside the
				// dialog.
				JTextArea ta = new JTextArea(20, 50);
				ta.setText(errorMsg);
				ta.setEditable(false);
				// create a dialog Box
		        JOptionPane.showMessageDialog(
		        		frame,new JScrollPane(ta),"Error Message",
		                JOptionPane.ERROR_MESSAGE);
			
			}
		});
		error_msg_btn.setBounds(459, 589, 151, 53);
		error_msg_btn.setVisible(false);
		frame.add(error_msg_btn);
		
		delete_btn = new JButton("Delete Templates");
		delete_btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reload stays disabled while the delete runs, so the row maps are not rebuilt in
				// the middle of it.
				reload_btn.setEnabled(false);
				clearErrorMsg();
				//get Checkbox which has been "Selected" 
				StringBuilder sb = new StringBuilder(1000);
				// The leading newline puts the first id on its own line under the question.
				sb.append("\n");
				Map<JCheckBox,String> deletedLayouts = new HashMap<>();
				for(Map.Entry<JCheckBox, String> entry:templateCheckboxes.entrySet()) {
					if(entry.getKey().isSelected()) {
						deletedLayouts.put(entry.getKey(), entry.getValue());
						// The values are layout ids, so the confirmation lists ids and not the
						// label text.
						sb.append(entry.getValue()).append("\n");
					}
				};

	
				// The dialog still appears when nothing is selected, in which case it lists no
				// ids.
				int dialogResult = JOptionPane.showConfirmDialog(frame, "Do you confirm you want to delete below Templates?"+sb.toString(),"Warning",JOptionPane.YES_NO_OPTION);
				// Any answer but YES, including closing the dialog, deletes nothing.
				if(dialogResult == JOptionPane.YES_OPTION) {
					// The worker runs the deletion off the event thread, and its finally block
					// re-enables Reload even if deleteLayouts throws.
					new Thread(new Runnable() {
						public void run() {
							try {
								LayoutService.getInstance().deleteLayouts(deletedLayouts,getInstance());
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
		
		reload_btn = new JButton("Reload Templates");
		reload_btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The old rows are dropped before the fetch, so stale checkboxes cannot feed a
				// later delete.
				templateLabels.clear();
				templateCheckboxes.clear();
				panel.removeAll();
				// The scroll pane stays hidden until addLabels shows it, so after a failed fetch
				// the list remains hidden.
				scrollPane.setVisible(false);

				UserData.reLoadLayouts();

				lblListTitle.setText("loading...");
				delete_btn.setEnabled(false);
				reload_btn.setEnabled(false);
				clearErrorMsg();
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, String> layouts = LayoutService.getInstance().getLayouts();
							lblListTitle.setText("Template List: ");
							System.out.println(layouts);
							addLabels(layouts);
						} catch (Exception e) {
							e.printStackTrace();
							lblListTitle.setText("Template List failed: " + e.getMessage());
						}finally {
							delete_btn.setEnabled(true);
							reload_btn.setEnabled(true);
						}
					}
				}).start();
			}
		});
		reload_btn.setBounds(255, 590, 170, 50);
		frame.add(reload_btn);
		
		lblListTitle = new JLabel("loading...");
		lblListTitle.setBounds(21, 11, 328, 14);
		frame.add(lblListTitle);
		
		// Both buttons stay disabled until the finally block of the initial load thread runs.
		delete_btn.setEnabled(false);
		reload_btn.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				clearErrorMsg();
				try {
					Map<String,String> layouts = LayoutService.getInstance().getLayouts();
					lblListTitle.setText("Template List: ");
					System.out.println(layouts);
					addLabels(layouts);
				}catch(Exception e) {
					e.printStackTrace();;
					lblListTitle.setText("Template List failed: " + e.getMessage());
				}finally {
					delete_btn.setEnabled(true);
					reload_btn.setEnabled(true);
				}
			}
		}).start();
		
	}
	
	/**
	 * Add the Labels for the retrieved templates.
	 * 
	 */
	private void addLabels(Map<String,String> layouts) {
		scrollPane.setVisible(false);
		// Rows start below Choose All, at y 7, and are spaced 30 px apart, so the third row sits
		// at y 107.
		int y = 47;
		Set<Map.Entry<String, String>> entrySet = layouts.entrySet();
		JCheckBox chckbxChooseAll = new JCheckBox("                              Choose All");
		chckbxChooseAll.setBounds(6, 7, 200, 20);
		chckbxChooseAll.setEnabled(false);
		panel.add(chckbxChooseAll);
		chckbxChooseAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for(JCheckBox jCheckbox:templateCheckboxes.keySet()) {
					// setSelected fires no ActionEvent, so the row listeners do not run and
					// setIsCopy has to be repeated here.
					jCheckbox.setSelected(chckbxChooseAll.isSelected());
					String layoutId = null;
					if((layoutId = templateCheckboxes.get(jCheckbox)) != null) {
						LayoutVo layoutVo = UserData.layouts.get(layoutId);
						if(layoutVo != null) {
							layoutVo.setIsCopy(chckbxChooseAll.isSelected());
						}
					}
				}
			}
		});
		for(Map.Entry<String, String> entry:entrySet) {
			JCheckBox chckbxRow = new JCheckBox("");
			chckbxRow.setBounds(6, y, 20, 20);
			chckbxRow.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JCheckBox source = (JCheckBox) e.getSource();
					String layoutId = null;
					if((layoutId = templateCheckboxes.get(source)) != null) {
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
			lblRow.setBounds(40, y, 890, 20);
			panel.add(lblRow);
			System.out.println(lblRow.getText()+" : "+lblRow.getX()+" : "+lblRow.getY());
			
			JButton previewButton = new JButton();
			previewButton.setBounds(910, y, 50, 20);
			previewButton.setMargin( new Insets(0,0,0,0));
			previewButton.setText("Review");
			previewButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new Thread(new Runnable() {
						public void run() {
							// The layout id is captured from this row's entry, and the preview
							// runs on its own thread.
							LayoutService.getInstance().previewLayout(entry.getKey());
						}
					}).start();
				}
			});
			panel.add(previewButton);
			
			JLabel lblCopyStatus = new JLabel("");
			lblCopyStatus.setBounds(970, y, 20, 20);
			panel.add(lblCopyStatus);
			templateLabels.put(entry.getKey(),lblCopyStatus);
			
			templateCheckboxes.put(chckbxRow, entry.getKey());
			y+=30;
			// The preferred size grows with each row so that the scroll range covers them all:
			// after three rows y is 137, giving a height of 167, and the width is the scroll
			// pane's width minus 30.
			panel.setPreferredSize(new Dimension(scrollPane.getWidth()-30,y+30));
		}
		chckbxChooseAll.setEnabled(true);
		scrollPane.setVisible(true);
	}
	
	
	/**
	 * Set the migration status.
	 * 
	 */
	public void setCopyStatus(String layoutId,boolean copyStatus) {
		scrollPane.setVisible(false);
		// A check mark means true and a cross means false.
		String statusText = (copyStatus)?"√":"×";
		// An id that has no row in the current list makes get return null, so this line throws
		// NullPointerException.
		templateLabels.get(layoutId).setText(statusText);
		scrollPane.setVisible(true);
	}
	
	/**
	 * Clear the migration status.
	 * 
	 */
	public void clearInvitationStatus() {
		scrollPane.setVisible(false);
		// Only the status marks are cleared; the checkboxes and UserData are left as they are.
		for(JLabel jLabel:templateLabels.values()) {
			jLabel.setText("");
		}
		scrollPane.setVisible(true);
	}
	
}
