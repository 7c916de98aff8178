/*
 * Edits server-wide report settings held in a ConfigManager through a modal dialog with six tabs:
 * basic server options, session, server printers, email, pagination toolbar and write toolbar. A
 * caller creates it with showWindow, calls populate to copy the config into the panes, shows it,
 * and then calls update to write the panes back into a ConfigManager. The pagination and write
 * panes are built lazily by the tab listener the first time their tab is selected, using the
 * ReportWebAttr that populate stored in webAttr. Update writes settings only for panes that exist,
 * so lazy tabs that were never opened leave their config values untouched.
 */
package com.fr.design.web;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.file.ConfigManager;
import com.fr.cell.GUIUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.report.ReportWebAttr;
import com.fr.web.core.ServerConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EditReportServerParameterDialog extends BaseDialog {
	private JTextField configFileTextField;
	private JTabbedPane tabbedPane;

	private BasicInnerPane basicPane;
	private SessionPane sessionPane;
	private ServerPrinterPane serverPrintPane;
	private EmailPane emailPane;
	
	private PageToolBarPane pagePane;
	private WriteToolBarPane writePane;

	/**
	 * Web attributes captured by populate and read later by the lazy tab builder; a tab opened
	 * before populate starts with defaults, and populate refills it once it exists.
	 */
	private ReportWebAttr webAttr;

	/**
	 * Only constructs the dialog and neither populates nor shows it. The window must be a Frame or
	 * a Dialog, because any other Window fails the Dialog cast.
	 */
	public static EditReportServerParameterDialog showWindow(Window w) {
		if (w instanceof Frame) {
			return new EditReportServerParameterDialog((Frame) w);
		}
		return new EditReportServerParameterDialog((Dialog) w);
	}

	// The pagination and write tabs start without a component and are built on first selection
	private ChangeListener sourceTabChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent evt) {
			Component cp = tabbedPane.getSelectedComponent();
			// Tabs that already hold one of the dedicated panes return at once, so the pagination
			// and write tabs, which were added with a null component, are the ones that fall
			// through to be built.
			if (cp != null && cp.getClass() != JPanel.class) {
				return;
			}
			// Cases follow the order of the addTab calls in initComponents; reordering those tabs
			// without changing these indices would put panes under the wrong titles.
			switch (tabbedPane.getSelectedIndex()) {
			case 0:
				break;
			case 1:
				if (sessionPane != null) {
					tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), sessionPane);
				}
				break;
			case 2:
				if (serverPrintPane != null) {
					tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), serverPrintPane);
				}
				break;
			case 3:
				if (emailPane != null) {
					tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), emailPane);
				}
				break;
			case 4:
				// The pane is built once; the null check keeps a second visit from replacing a
				// pane that already holds edits.
				if (pagePane == null) {
					pagePane = new PageToolBarPane();
					// webAttr is null until populate runs, or when the config has no
					// ReportWebAttr; in either case the new pane keeps its defaults.
					if (webAttr != null) {
						pagePane.populate(webAttr.getWebPage());
					}
					tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), pagePane);
				}
				break;
			case 5:
				if (writePane == null) {
					writePane = new WriteToolBarPane();
					if (webAttr != null) {
						writePane.populate(webAttr.getWebWrite());
					}
					tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), writePane);
				}
				break;
			}
		}
	};

	private EditReportServerParameterDialog(Frame f) {
		super(f);
		initComponents();
	}

	private EditReportServerParameterDialog(Dialog d) {
		super(d);
		initComponents();
	}

	/**
	 * Runs from both constructors. The tab listener is registered before any tab is added, and the
	 * last two tabs are added while pagePane and writePane are still null, which leaves their
	 * content empty for the listener to fill.
	 */
	protected void initComponents() {
		super.initComponents();

		// The content pane is cast to JPanel; the path header goes NORTH, the tabs CENTER and the
		// control button pane SOUTH.
		JPanel center = (JPanel) getContentPane();
		JPanel cp = new JPanel();
		center.add(cp, BorderLayout.NORTH);

		cp.setLayout(new BorderLayout(4, 2));
		cp.setBorder(BorderFactory.createEmptyBorder(6, 2, 2, 2));
		cp.add(new JLabel(Inter.getLocText("ReportServerP-Report_server_parameter") + ":"), BorderLayout.WEST);

		this.configFileTextField = new JTextField();
		cp.add(this.configFileTextField, BorderLayout.CENTER);
		// Read-only, because it only displays the config file path that populate derives.
		this.configFileTextField.setEditable(false);

		this.tabbedPane = new JTabbedPane();
		center.add(this.tabbedPane, BorderLayout.CENTER);
		this.tabbedPane.addChangeListener(this.sourceTabChangeListener);

		this.basicPane = new BasicInnerPane();
		this.sessionPane = new SessionPane();
		this.serverPrintPane = new ServerPrinterPane();
		this.emailPane = new EmailPane();
		this.tabbedPane.addTab(Inter.getLocText("ReportServerP-Basic"), this.basicPane);
		this.tabbedPane.addTab(Inter.getLocText("Session"), this.sessionPane);
		this.tabbedPane.addTab(Inter.getLocText("ReportServerP-Printers(Server)"), this.serverPrintPane);
		this.tabbedPane.addTab(Inter.getLocText("Email"), this.emailPane);
		this.tabbedPane.addTab(Inter.getLocText("WEB-Pagination_Setting"), this.pagePane);
		this.tabbedPane.addTab(Inter.getLocText("WEB-Write_Setting"), this.writePane);

		center.add(createControlButtonPane(), BorderLayout.SOUTH);

		setModal(true);
		setTitle(Inter.getLocText("ReportServerP-Report_server_parameter"));
		setSize(840, 600);
		GUIUtils.centerWindow(this);
	}

	public void populate(ConfigManager config) {
		// The path is built from the current environment path rather than from the config object,
		// e.g. an environment at /app/WEB-INF shows /app/WEB-INF/resources/config.xml with a Unix
		// separator.
		this.configFileTextField.setText(FRContext.getCurrentEnv().getPath() + File.separator + "resources"
				+ File.separator + "config.xml");
		if (this.basicPane != null) {
			this.basicPane.populate(config);
		}
		if (this.sessionPane != null) {
			this.sessionPane.populate(config);
		}

		// Kept so that the lazily built pagination and write panes can be filled later; panes that
		// already exist are refreshed below.
		this.webAttr = config.getReportWebAttr();
		if (this.webAttr != null) {
			if (this.serverPrintPane != null) {
				this.serverPrintPane.populate(this.webAttr.getPrinter());
			}
			if (this.emailPane != null) {
				this.emailPane.populate(this.webAttr.getEmailManager());
			}
			
			if (this.pagePane != null) {
				this.pagePane.populate(this.webAttr.getWebPage());
			}
			
			if (this.writePane != null) {
				this.writePane.populate(this.webAttr.getWebWrite());
			}
		}
	}

	public void update(ConfigManager config) {
		if (this.basicPane != null) {
			this.basicPane.update(config);
		}
		if (this.sessionPane != null) {
			this.sessionPane.update(config);
		}

		// A config without web attributes gets a fresh ReportWebAttr, so the printer, email and
		// toolbar values have a place to be stored.
		ReportWebAttr webAttr = config.getReportWebAttr();
		if (webAttr == null) {
			webAttr = new ReportWebAttr();
			config.setReportWebAttr(webAttr);
		}

		if (this.serverPrintPane != null) {
			webAttr.setPrinter(this.serverPrintPane.update());
		}

		if (this.emailPane != null) {
			webAttr.setEmailManager(this.emailPane.update());
		}
		
		// This pane is null when its tab was never opened; the existing web page settings in
		// config are then left as they were, not reset.
		if (this.pagePane != null) {
			webAttr.setWebPage(this.pagePane.update());
		}
		
		if (this.writePane != null) {
			webAttr.setWebWrite(this.writePane.update());
		}
	}

	/**
	 * Edits the basic server options directly on a ConfigManager: populate copies config values
	 * into the controls and update writes them back, mapping combo box indices to booleans and to
	 * the language code.
	 */
	private static class BasicInnerPane extends JPanel {
		private JTextField reportletRootDirectoryNameTextField;
		private JTextField resourcesDirectoryNameTextField;
		private JTextField servletMappingTextField;

		private JComboBox serverCharacterEncodingComboBox;
		private JComboBox serverGZipComboBox;
		private JComboBox serverLanguageComboBox;
		private JComboBox serverPFPSComboBox;

		private JTextField serverGFIPTextField;
		private JTextField serverGPIPTextField;

		/**
		 * Index 0 is an empty entry, and each name's position is the language code saved by
		 * update, so this order must stay in step with getServerLanguage values.
		 */
		private String[] serverLanguage = { "", Inter.getLocText("Simplified_Chinese_Language"),
				Inter.getLocText("English_Language"),
				Inter.getLocText("Japanese_Language"),
				Inter.getLocText("Traditional_Chinese_Language"), };

		public BasicInnerPane() {
			initComponents();
		}

		protected void initComponents() {
			setLayout(LayoutFactory.createBorderLayout());
			setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));

			this.reportletRootDirectoryNameTextField = new JTextField(16);
			this.reportletRootDirectoryNameTextField.setEditable(false);

			this.resourcesDirectoryNameTextField = new JTextField(20);
			this.resourcesDirectoryNameTextField.setEditable(false);

			this.serverCharacterEncodingComboBox = new JComboBox(ServerConstants.ENCODING_ARRAY);
			// Editable so that a charset missing from ENCODING_ARRAY can be typed, which is why
			// populate and update work through the editor item rather than the selection.
			this.serverCharacterEncodingComboBox.setEditable(true);

			// Index 0 means gzip on and index 1 means off, as read by populate and update.
			this.serverGZipComboBox = new JComboBox(new String[] { Inter.getLocText("Server-Start"),
					Inter.getLocText("Server-Stop") });
			this.serverGZipComboBox.setEditable(true);

			this.servletMappingTextField = new JTextField();
			
			this.serverLanguageComboBox = new JComboBox(this.serverLanguage);
			this.serverLanguageComboBox.setEditable(true);

			// Index 0 is No and index 1 is Yes; update maps index 0 to false and any other index
			// to true.
			this.serverPFPSComboBox = new JComboBox(new String[] { Inter.getLocText("No"),
					Inter.getLocText("Yes") });

			JPanel flashInstallPathPane = new JPanel();
			flashInstallPathPane.setLayout(new BorderLayout(4, 4));
			this.serverGFIPTextField = new JTextField();
			flashInstallPathPane.add(this.serverGFIPTextField, BorderLayout.CENTER);
			JButton toolBtn = new JButton("...");
			flashInstallPathPane.add(toolBtn, BorderLayout.EAST);
			toolBtn.setPreferredSize(new Dimension(20, 20));
			toolBtn.setToolTipText(Inter.getLocText("Click_this_button"));
			toolBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileChooser = new JFileChooser();

					// The chooser starts one folder above the environment path, and the chosen
					// file is stored relative to that folder.
					File rootFile = new File(FRContext.getCurrentEnv().getPath()).getParentFile();

					fileChooser.setCurrentDirectory(rootFile);

					// 0 is JFileChooser.APPROVE_OPTION, so cancelling leaves the field unchanged.
					if (fileChooser.showOpenDialog(BasicInnerPane.this) == 0) {
						String ret = BaseCoreUtils.getRelativePath(
								fileChooser.getSelectedFile(),
								rootFile);
						// A null relative path, or one containing WEB-INF, is rejected with a
						// warning and the field keeps its old text.
						if ((ret != null) && (ret.indexOf("WEB-INF") == -1)) {
							BasicInnerPane.this.serverGFIPTextField.setText(ret);
						} else {
							JOptionPane.showConfirmDialog(DesignerContext.getDesignerFrame(), 
									Inter.getLocText("Flash/PdfInstallSet_Message"),
									 Inter.getLocText("Tooltips"), 2, JOptionPane.WARNING_MESSAGE);
						}
					}
				}

			});
			JPanel pdfInstallPathPane = new JPanel();
			pdfInstallPathPane.setLayout(new BorderLayout(4, 4));
			this.serverGPIPTextField = new JTextField();
			pdfInstallPathPane.add(this.serverGPIPTextField, BorderLayout.CENTER);
			JButton pdfToolBtn = new JButton("...");
			pdfInstallPathPane.add(pdfToolBtn, BorderLayout.EAST);
			pdfToolBtn.setPreferredSize(new Dimension(20, 20));
			pdfToolBtn.setToolTipText(Inter.getLocText("Click_this_button"));
			pdfToolBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileChooser = new JFileChooser();
					File rootFile = new File(FRContext.getCurrentEnv().getPath()).getParentFile();

					fileChooser.setCurrentDirectory(rootFile);

					// Same flow as the Flash button, but the accepted relative path fills the PDF
					// install path field.
					if (fileChooser.showOpenDialog(BasicInnerPane.this) == 0) {
						String ret = BaseCoreUtils.getRelativePath(
								fileChooser.getSelectedFile(),
								rootFile);
						if ((ret != null) && (ret.indexOf("WEB-INF") == -1)) {
							BasicInnerPane.this.serverGPIPTextField.setText(ret);
						} else {
							JOptionPane.showConfirmDialog(DesignerContext.getDesignerFrame(), 
									Inter.getLocText("Flash/PdfInstallSet_Message"),
									 Inter.getLocText("Tooltips"), 2, JOptionPane.WARNING_MESSAGE);
						}
					}
				}
			});
			double p = -2;
			// Nine row sizes, one for each row of components below; there are three columns
			// because the servlet mapping row carries a third, explanatory label.
			double[] rowSize = { p, p, p, p, p, p, p, p, p };
			double[] columnSize = { p, p, p };

			Component[][] components = new Component[][] {
					{ new JLabel(Inter.getLocText("ReportServerP-Reportlets_root_directory_name") + ":"),
							this.reportletRootDirectoryNameTextField },
					{ new JLabel(Inter.getLocText("ReportServerP-Resources_root_directory_name") + ":"),
							this.resourcesDirectoryNameTextField },
					{ new JLabel(Inter.getLocText("ReportServerP-Server_character_encoding") + ":"),
							this.serverCharacterEncodingComboBox },
					{ new JLabel(Inter.getLocText("ReportServerP-Unlock_Gzip") + ":"),
							this.serverGZipComboBox },
					{ new JLabel(Inter.getLocText("Server_Language") + ":"), this.serverLanguageComboBox },
					{ new JLabel(Inter.getLocText("ServletMapping_name") + ":"), this.servletMappingTextField,
							new JLabel(Inter.getLocText("ServletMapping_msg"))},
					{ new JLabel(Inter.getLocText("Server_Flash") + ":"),
								this.serverPFPSComboBox }, { new JLabel(Inter.getLocText("Server_FlashInstallPath") + ":"),
							flashInstallPathPane },
					{ new JLabel(Inter.getLocText("Server_PdfInstallPath") + ":"),
							pdfInstallPathPane } };

			add(TableLayouts.createTableLayoutPane(components, rowSize, columnSize), BorderLayout.NORTH);
		}

		public void populate(ConfigManager config) {
			// These two names are fixed text rather than config values, and update never writes
			// them back.
			this.reportletRootDirectoryNameTextField.setText("reportlets");
			this.resourcesDirectoryNameTextField.setText("resources");
			// Set through the editor so that a charset absent from the list still shows.
			this.serverCharacterEncodingComboBox.getEditor().setItem(config.getServerCharset());

			if (config.isSupportGzip()) {
				this.serverGZipComboBox.setSelectedIndex(0);
			} else {
				this.serverGZipComboBox.setSelectedIndex(1);
			}

			// A getServerLanguage value outside 0 to 4 shows the empty entry.
			int language = config.getServerLanguage();
			// For example, language 2 selects the third entry, and update later stores index 2
			// again.
			this.serverLanguageComboBox.setSelectedItem(language >= 0 && language < this.serverLanguage.length
					? this.serverLanguage[language] : this.serverLanguage[0]);
			this.servletMappingTextField.setText(config.getServletMapping());

			if (config.isPopupFlashPrintSetting()) {
				this.serverPFPSComboBox.setSelectedIndex(1);
			} else {
				this.serverPFPSComboBox.setSelectedIndex(0);
			}

			// A null path leaves the field as it was.
			if (config.getFlashInstallPath() != null)
				this.serverGFIPTextField.setText(config.getFlashInstallPath());
			if (config.getPdfInstallPath() != null)
				this.serverGPIPTextField.setText(config.getPdfInstallPath());
		}

		public void update(ConfigManager config) {
			// Reads the editor item, so a typed charset is saved exactly as typed.
			config.setServerCharset((String) this.serverCharacterEncodingComboBox.getEditor().getItem());

			// Text typed into the editable gzip box leaves no selected index, which saves false.
			if (this.serverGZipComboBox.getSelectedIndex() == 0) {
				config.setSupportGzip(true);
			} else {
				config.setSupportGzip(false);
			}

			// Stores the list position as the language code; text typed into the editable box
			// selects no entry, so -1 is saved, and populate later shows that as the empty entry.
			config.setServerLanguage(this.serverLanguageComboBox.getSelectedIndex());

			if (this.serverPFPSComboBox.getSelectedIndex() == 0)
				config.setPopupFlashPrintSetting(false);
			else {
				config.setPopupFlashPrintSetting(true);
			}

			// Both install paths are written even when blank, which clears a previous value.
			if (this.serverGFIPTextField.getText().length() >= 0) {
				config.setFlashInstallPath(this.serverGFIPTextField.getText());
			}
			if (this.serverGPIPTextField.getText().length() >= 0) {
				config.setPdfInstallPath(this.serverGPIPTextField.getText());
			}
			
			// An empty servlet mapping leaves the stored mapping unchanged, unlike the install
			// paths above.
			if (this.servletMappingTextField.getText().length() > 0) {
				config.setServletMapping(this.servletMappingTextField.getText());
			}
		}
	}
}
