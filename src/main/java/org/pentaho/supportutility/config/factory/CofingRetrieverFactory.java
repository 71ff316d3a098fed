package org.pentaho.supportutility.config.factory;

import java.util.Map;

import org.pentaho.supportutility.config.retriever.ConfigRetreiver;

/**
 * This factory give a new retriever for each selected item; which class serve
 * which item is said in SupportUtil.xml
 */
public class CofingRetrieverFactory {

	private Map<String, Class<? extends ConfigRetreiver>> retrievers;

	public void setRetrievers(
			Map<String, Class<? extends ConfigRetreiver>> retrievers) {
		this.retrievers = retrievers;
	}

	/**
	 * Each item gets a new instance, in the order of items, so what the caller sets on one
	 * retriever never reaches another. An item with no class in the map throws
	 * NullPointerException.
	 */
	public ConfigRetreiver[] getConfigRetrevier(String[] items)
			throws ReflectiveOperationException {
		ConfigRetreiver[] config = new ConfigRetreiver[items.length];
		for (int i = 0; i < items.length; i++)
			config[i] = retrievers.get(items[i]).getDeclaredConstructor()
					.newInstance();
		return config;
	}
}
