/*
 * Builds a fixed-layout GWT form for choosing an installation type, a set of collection options
 * and optional browser text, then sends that choice to a remote service. The radio buttons write
 * the install type straight into the shared selectObj. The checkboxes only keep the
 * Select/De-Select box in step with one another, and the list of item keys is built only when
 * Package is clicked. On that click, either the full constant list or the list from checkSelected
 * is sent with selectObj, and every widget stays disabled and a progress bar advances until the
 * call's success or failure callback runs.
 */
package org.pentaho.support.bi.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.widgetideas.client.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.pentaho.gwt.widgets.client.dialogs.MessageDialogBox;
import org.pentaho.support.bi.shared.BIConstant;
import org.pentaho.support.bi.shared.BISelectedItem;

public class BISupportUtility implements EntryPoint {
	/**
	 * Item keys sent to the service; null until the first Package click, replaced with a new list
	 * on each click, and cleared after a successful call.
	 */
	public List<String> selectedItem = null;
	/**
	 * Request object shared by the radio-button handlers and the Package handler; its fields
	 * persist across clicks until overwritten.
	 */
	BISelectedItem selectObj = new BISelectedItem();
	/**
	 * Async proxy made by GWT for the RPC interface; onModuleLoad replaces its endpoint with the
	 * URL from getBaseUrl.
	 */
	private final BISupportUtilityServiceAsync bisupportService = GWT.create(BISupportUtilityService.class);

	AbsolutePanel mainPanel;
	Image bck_img, logo_img;
	RadioButton rdbtnInstaller, rdbtnArchive, rdbtnManual;
	CheckBox selectDselect, license, secure, md5, running, environment, datasource, logs, structure, serverXml, tomcatXml, serverbat, serverProp;
	TextBox browserText;
	Button button;
	/**
	 * showDialog shows whatever dialog is stored here, so it must be assigned before each call.
	 */
	MessageDialogBox message = null;
	public void onModuleLoad() {
		// Matches the radio button that is ticked by default, so a request sent without touching
		// the radio buttons still carries an install type.
		selectObj.setInstallType("Installer");
		// setting service entry point
		((ServiceDefTarget) bisupportService).setServiceEntryPoint(getBaseUrl());

		// getting container
		RootPanel panel = RootPanel.get("maincontainer");

		mainPanel = new AbsolutePanel();
		mainPanel.setStyleName("mainPanel");
		panel.add(mainPanel, 0, 0);
		mainPanel.setSize("809px", "565px");

		// setting background image
		bck_img = new Image("Images/login-crystal-bg.jpg");
		mainPanel.add(bck_img, 0, 0);
		bck_img.setSize("809px", "565px");

		// setting logo
		logo_img = new Image("Images/puc-login-logo.png");
		mainPanel.add(logo_img, 10, 33);
		logo_img.setSize("360px", "93px");

		// setting main header
		Label pentahoCustomerSupport = new Label("Pentaho Customer Support Wizard");
		mainPanel.add(pentahoCustomerSupport, 255, 132);
		pentahoCustomerSupport.setStyleName("pentaho-label");

		// setting Label for Installation Type
		Label lblSelectInstallationType = new Label("Select Installation Type :");
		lblSelectInstallationType.setStyleName("gwt-Label-header");
		mainPanel.add(lblSelectInstallationType, 47, 184);

		// Installer
		rdbtnInstaller = new RadioButton("type", "Installer");
		rdbtnInstaller.setValue(true);
		rdbtnInstaller.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				selectObj.setInstallType("Installer");
			}
		});
		mainPanel.add(rdbtnInstaller, 196, 225);

		// Archive
		rdbtnArchive = new RadioButton("type", "Archive");
		rdbtnArchive.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				selectObj.setInstallType("Archive");
			}
		});
		mainPanel.add(rdbtnArchive, 353, 225);

		// Manual
		rdbtnManual = new RadioButton("type", "Manual");
		rdbtnManual.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				selectObj.setInstallType("Manual");
			}
		});
		mainPanel.add(rdbtnManual, 504, 225);

		// select container
		AbsolutePanel absolutePanel = new AbsolutePanel();
		mainPanel.add(absolutePanel, 102, 254);
		absolutePanel.setSize("611px", "201px");

		// for select deselect
		selectDselect = new CheckBox("Select/De-Select");
		// Ticking or unticking this box sets all twelve option boxes to its new state.
		selectDselect.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				onSelectDselect();
			}

		});
		absolutePanel.add(selectDselect, 10, 10);

		// left side check box
		VerticalPanel absolutePanel_left = new VerticalPanel();
		absolutePanel.add(absolutePanel_left, 68, 36);
		absolutePanel_left.setSize("200px", "160px");
		// License
		license = new CheckBox("License File");
		// Every option box calls checkList so the Select/De-Select box stays consistent; no
		// handler touches selectedItem, which is built only on Package.
		license.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}

		});

		// Secure
		secure = new CheckBox("Secure Files");
		secure.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}

		});

		// MD5
		md5 = new CheckBox("MD5 Hash Value");
		md5.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}

		});

		// Running
		running = new CheckBox("Running Process");
		running.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}

		});

		// environment
		environment = new CheckBox("Environment");
		environment.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}

		});

		// Datasource
		datasource = new CheckBox("Datasource Details");
		datasource.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}

		});

		absolutePanel_left.add(license);
		absolutePanel_left.add(secure);
		absolutePanel_left.add(md5);
		absolutePanel_left.add(running);
		absolutePanel_left.add(environment);
		absolutePanel_left.add(datasource);

		// right side check box
		VerticalPanel absolutePanel_right = new VerticalPanel();
		absolutePanel.add(absolutePanel_right, 362, 36);
		absolutePanel_right.setSize("200px", "160px");
		// logs
		logs = new CheckBox("Logs");
		logs.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}
		});

		// structure
		structure = new CheckBox("Structure Details");
		structure.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}
		});

		// XML from server
		serverXml = new CheckBox("XML files from Server");
		serverXml.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}
		});

		// XML from Tomcat
		tomcatXml = new CheckBox("XML files from Tomcat");
		tomcatXml.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}
		});

		// Server bat file
		serverbat = new CheckBox("Start up files from server");
		serverbat.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}

		});

		// Server Property
		serverProp = new CheckBox("Properites files from server");
		serverProp.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				checkList();
			}

		});
		absolutePanel_right.add(logs);
		absolutePanel_right.add(structure);
		absolutePanel_right.add(serverXml);
		absolutePanel_right.add(tomcatXml);
		absolutePanel_right.add(serverbat);
		absolutePanel_right.add(serverProp);


		// Browser Details
		Label information = new Label("Browser Information :");
		mainPanel.add(information, 74, 461);
		information.setSize("179px", "20px");
		information.setStyleName("label-browser");

		//Text Box
		browserText = new TextBox();
		mainPanel.add(browserText, 255, 464);
		browserText.setSize("417px", "27px");
		
		
		button = new Button("Package");

		button.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				boolean result = false;
				selectObj.setServerName("biserver");
				// With Select/De-Select ticked, all four file flags are set and the keys come from
				// BIConstant.SELECTEDITEM, not from the individual boxes.
				if (selectDselect.getValue()) {
					selectObj.setBidiXml(true);
					selectObj.setBidiBatFile(true);
					selectObj.setBidiProrperties(true);
					selectObj.setTomcatXml(true);
					selectedItem = new ArrayList<String>();
					for (String item : BIConstant.SELECTEDITEM) {
						selectedItem.add(item);
					}
					// The "browser" key is appended only when the text box is non-empty, and the
					// text also goes into selectObj.
					if (!browserText.getText().isEmpty()) {
						selectObj.setBrowserInfo(browserText.getText());
						selectedItem.add("browser");
					}
					result = true;
				} else if (checkSelected()) {
					result = true;
				} else {
					// Nothing is sent on this path, and the widgets stay enabled.
					message = null;
					message = new MessageDialogBox("Message", "Please select options to proceed", false, true, true);
					showDialog();
				}
				if (result) {
					// Disabled before the call so that no widget can change and Package can't be
					// clicked again until a callback re-enables them.
					disableAll();
					//ProgressBar
					final ProgressBar progressBar = new ProgressBar(0.0);
					DOM.setElementAttribute(progressBar.getElement(), "id", "progressBar");
					mainPanel.add(progressBar,58,508);

					// Adds one unit every 1.5 seconds; on the 101st tick progress becomes 101, so
					// the timer cancels itself after about 151.5 seconds.
					Timer timer = new Timer() {
						@Override
						public void run() {
							double progress = progressBar.getProgress() + 1.0;
							if (progress > 100) {
								this.cancel();
							}
							progressBar.setProgress(progress);
						}
					};
					timer.scheduleRepeating(1500);
					
					// Returns at once; the outcome arrives only through the callback below.
					bisupportService.readandsaveSelectedConfiguration(selectedItem, selectObj, new AsyncCallback<Boolean>() {
						@Override
						public void onFailure(Throwable caught) {
							// Removes the bar, re-enables the form and shows the exception's
							// message in an error dialog.
							progressBar.removeFromParent();
							enableAll();
							message = new MessageDialogBox("Error", caught.getMessage(), false, true, true);
							showDialog();
						}

						@Override
						public void onSuccess(Boolean result) {
							// The returned Boolean isn't inspected; any successful reply removes
							// the bar and re-enables the form.
							progressBar.removeFromParent();
							button.setVisible(true);
							selectedItem.clear();
							enableAll();
						}
					});
				}
			}
		});
		// The progress bar is later added at these same coordinates.
		mainPanel.add(button, 58, 508);
		button.setSize("661px", "30px");
		
		
	}
	/**
	 * Disables all eighteen inputs: the select-all box, twelve options, three radio buttons, the
	 * text box and the button.
	 */
	private void disableAll()
	{
		selectDselect.setEnabled(false);
		license.setEnabled(false);
		secure.setEnabled(false);
		md5.setEnabled(false);
		running.setEnabled(false);
		environment.setEnabled(false);
		datasource.setEnabled(false);
		logs.setEnabled(false);
		structure.setEnabled(false);
		serverXml.setEnabled(false);
		tomcatXml.setEnabled(false);
		serverbat.setEnabled(false);
		serverProp.setEnabled(false);
		rdbtnInstaller.setEnabled(false);
		rdbtnArchive.setEnabled(false);
		rdbtnManual.setEnabled(false);
		button.setEnabled(false);
		browserText.setEnabled(false);
	}
	/**
	 * Re-enables the same eighteen inputs that disableAll turns off; widget values are left as
	 * they are.
	 */
	private void enableAll() 
	{
		selectDselect.setEnabled(true);
		license.setEnabled(true);
		secure.setEnabled(true);
		md5.setEnabled(true);
		running.setEnabled(true);
		environment.setEnabled(true);
		datasource.setEnabled(true);
		logs.setEnabled(true);
		structure.setEnabled(true);
		serverXml.setEnabled(true);
		tomcatXml.setEnabled(true);
		serverbat.setEnabled(true);
		serverProp.setEnabled(true);
		button.setEnabled(true);
		browserText.setEnabled(true);
		rdbtnInstaller.setEnabled(true);
		rdbtnArchive.setEnabled(true);
		rdbtnManual.setEnabled(true);
	}
	/**
	 * Maps each ticked box to a service key, and the four file boxes share one "file" key. For
	 * example, ticking md5, tomcatXml and serverbat gives ["md5", "file"], with the Tomcat and
	 * startup-file flags true and the other two false. Returns true if any box is ticked or
	 * browser text is present.
	 */
	private boolean checkSelected() {
		Boolean result = false;
		selectedItem = new ArrayList<String>();
		// file flags of the boxes ticked now
		selectObj.setBidiXml(serverXml.getValue());
		selectObj.setTomcatXml(tomcatXml.getValue());
		selectObj.setBidiBatFile(serverbat.getValue());
		selectObj.setBidiProrperties(serverProp.getValue());
		// license
		if (license.getValue()) {
			selectedItem.add("license");
			result = true;
		}
		// secure
		if (secure.getValue()) {
			selectedItem.add("connectiveDetail");
			result = true;
		}
		// md5
		if (md5.getValue()) {
			selectedItem.add("md5");
			result = true;
		}
		// running
		if (running.getValue()) {
			selectedItem.add("task");
			result = true;
		}
		// environment
		if (environment.getValue()) {
			selectedItem.add("env");
			result = true;
		}
		// datasource
		if (datasource.getValue()) {
			selectedItem.add("datasource");
			result = true;
		}
		// logs
		if (logs.getValue()) {
			selectedItem.add("log");
			result = true;
		}
		// structure
		if (structure.getValue()) {
			selectedItem.add("structure");
			result = true;
		}
		// XML Files Server
		if (serverXml.getValue()) {
			selectedItem.add("file");
			result = true;
		}
		// XML Files Tomcat
		if (tomcatXml.getValue()) {
			// "file" may already be present from serverXml; the contains check keeps it to one
			// entry.
			if (!selectedItem.contains("file"))
				selectedItem.add("file");
			result = true;
		}
		// Server bat file
		if (serverbat.getValue()) {
			if (!selectedItem.contains("file")) {
				selectedItem.add("file");
			}
			result = true;
		}
		// Server Property
		if (serverProp.getValue()) {
			if (!selectedItem.contains("file"))
				selectedItem.add("file");
			result = true;
		}
		// for browser
		if (!browserText.getText().isEmpty()) {
			selectObj.setBrowserInfo(browserText.getText());
			selectedItem.add("browser");
			result = true;
		}

		return result;
	}

	/**
	 * Select/De-Select is ticked only while all twelve boxes are ticked, so a click on an option
	 * while it is ticked must have unticked that option, and select-all is cleared. Otherwise
	 * select-all is ticked once checkall finds every box ticked, for example when the twelfth box
	 * is clicked on.
	 */
	private void checkList() {
		if (selectDselect.getValue()) {
			selectDselect.setValue(false);
		} else {
			if (checkall()) {
				selectDselect.setValue(true);
			}
		}
	}

	/**
	 * True only when all twelve option boxes are ticked; any unticked box makes it false.
	 */
	private boolean checkall() {
		Boolean result = true;
		if (!license.getValue()) {
			result = false;
		}
		if (!secure.getValue()) {
			result = false;
		}
		if (!md5.getValue()) {
			result = false;
		}
		if (!running.getValue()) {
			result = false;
		}
		if (!environment.getValue()) {
			result = false;
		}
		if (!datasource.getValue()) {
			result = false;
		}
		if (!logs.getValue()) {
			result = false;
		}
		if (!structure.getValue()) {
			result = false;
		}
		if (!serverXml.getValue()) {
			result = false;
		}
		if (!tomcatXml.getValue()) {
			result = false;
		}
		if (!serverbat.getValue()) {
			result = false;
		}
		if (!serverProp.getValue()) {
			result = false;
		}

		return result;
	}

	/**
	 * setValue without an event flag fires no click or change events, so these updates don't
	 * trigger checkList.
	 */
	private void onSelectDselect() {
		if (selectDselect.getValue()) {
			license.setValue(true);
			secure.setValue(true);
			md5.setValue(true);
			running.setValue(true);
			environment.setValue(true);
			datasource.setValue(true);
			logs.setValue(true);
			structure.setValue(true);
			serverXml.setValue(true);
			tomcatXml.setValue(true);
			serverbat.setValue(true);
			serverProp.setValue(true);
		} else {
			license.setValue(false);
			secure.setValue(false);
			md5.setValue(false);
			running.setValue(false);
			environment.setValue(false);
			datasource.setValue(false);
			logs.setValue(false);
			structure.setValue(false);
			serverXml.setValue(false);
			tomcatXml.setValue(false);
			serverbat.setValue(false);
			serverProp.setValue(false);
		}
	}

	/**
	 * Cuts the module base URL at the first "content": a URL of the form A + "content" + B gives A
	 * + "gwtrpc/BISupportUtilityService". Without "content", "gwtrpc" is appended to the module
	 * URL unchanged.
	 */
	private String getBaseUrl() {
		String moduleUrl = GWT.getModuleBaseURL();
		if (moduleUrl.indexOf("content") > -1) {
			String baseUrl = moduleUrl.substring(0, moduleUrl.indexOf("content"));
			return baseUrl + "gwtrpc/BISupportUtilityService";
		} else {
			return moduleUrl + "gwtrpc";
		}
	}
	/**
	 * center positions the dialog in the window after show has attached it.
	 */
	private void showDialog() 
	{
		message.show();
		message.center();
	}
}
