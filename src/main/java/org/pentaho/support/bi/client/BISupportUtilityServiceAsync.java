/*
 * Asynchronous counterpart that GWT.create implements; the Boolean result or a failure reaches the
 * caller's callback instead of a return value.
 */
package org.pentaho.support.bi.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import org.pentaho.support.bi.shared.BISelectedItem;

public interface BISupportUtilityServiceAsync {
void readandsaveSelectedConfiguration(List<String> selectedItem, BISelectedItem selectObj, AsyncCallback<Boolean> callback);
}
