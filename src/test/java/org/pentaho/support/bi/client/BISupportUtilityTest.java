/*
 * GWT client tests that load the module into a maincontainer div and drive its checkboxes and
 * package button. Setup rebuilds the UI for each test, and teardown clears the container and hides
 * any open message. The last test follows the asynchronous call with a repeating timer.
 */
package org.pentaho.support.bi.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.RootPanel;

public class BISupportUtilityTest extends GWTTestCase {

	BISupportUtility utility;

	@Override
	public String getModuleName() {
		return "org.pentaho.support.bi.BISupportUtility";
	}

	@Override
	protected void gwtSetUp() {
		// The div is created only when absent, so repeated setups reuse one element.
		if (Document.get().getElementById("maincontainer") == null) {
			Element div = Document.get().createDivElement();
			div.setId("maincontainer");
			Document.get().getBody().appendChild(div);
		}
		utility = new BISupportUtility();
		utility.onModuleLoad();
	}

	@Override
	protected void gwtTearDown() {
		RootPanel.get("maincontainer").clear();
		if (utility.message != null)
			utility.message.hide();
	}

	/**
	 * Clicking the inner input fires real browser events, so the widget's click handlers run,
	 * which setting the value directly would not do.
	 */
	private static void click(CheckBox box) {
		InputElement.as(box.getElement().getFirstChildElement()).click();
	}

	private CheckBox[] boxes() {
		return new CheckBox[] { utility.license, utility.secure, utility.md5,
				utility.running, utility.environment, utility.datasource,
				utility.logs, utility.structure, utility.serverXml,
				utility.tomcatXml, utility.serverbat, utility.serverProp };
	}

	public void testSelectDeselectTicksAndUnticksAllBoxes() {
		click(utility.selectDselect);
		for (CheckBox box : boxes())
			assertTrue(box.getValue());
		// After untick-all, ticking each box one by one must tick the select-all box again, and
		// unticking a single box must clear it.
		click(utility.selectDselect);
		for (CheckBox box : boxes()) {
			assertFalse(box.getValue());
			click(box);
		}
		assertTrue(utility.selectDselect.getValue());
		click(utility.license);
		assertFalse(utility.selectDselect.getValue());
	}

	public void testPackageWithNothingTickedShowsMessage() {
		utility.button.click();
		assertTrue(utility.message.isShowing());
		assertTrue(utility.message.getElement().getInnerText()
				.contains("Please select options to proceed"));
		assertTrue(utility.button.isEnabled());
		assertTrue(utility.license.isEnabled());
	}

	public void testFailedRpcShowsErrorAndNextPackageSendsOnlyTickedFlags() {
		click(utility.serverXml);
		utility.button.click();
		assertTrue(utility.selectObj.getBidiXml());
		assertFalse(utility.button.isEnabled());
		// Keeps the test open for up to 60 seconds while the remote call runs.
		delayTestFinish(60000);
		new Timer() {
			int runs = 0;

			@Override
			public void run() {
				// The button stays disabled while a call is in flight, so its return to enabled
				// marks the end of the call.
				if (!utility.button.isEnabled())
					return;
				assertEquals("Error", utility.message.getText());
				assertTrue(utility.message.isShowing());
				utility.message.hide();
				// Two failed calls end the test: the first sends serverXml only, the second swaps
				// serverXml for tomcatXml and checks that the unticked flag now goes out false.
				if (++runs == 2) {
					cancel();
					finishTest();
					return;
				}
				click(utility.serverXml);
				click(utility.tomcatXml);
				utility.button.click();
				assertFalse(utility.selectObj.getBidiXml());
				assertTrue(utility.selectObj.getTomcatXml());
			}
		}.scheduleRepeating(200);
	}
}
