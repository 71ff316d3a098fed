/*
 * Synchronous GWT RPC contract: the client sends its chosen item keys and request object to the
 * relative path "gwtrpc" and gets back a success flag.
 */
package org.pentaho.support.bi.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

import org.pentaho.support.bi.shared.BISelectedItem;

@RemoteServiceRelativePath("gwtrpc")
public interface BISupportUtilityService extends RemoteService {
public boolean readandsaveSelectedConfiguration(List<String> selectedItem,BISelectedItem selectObj);
}
