package com.fr.data.impl;

import com.fr.base.XMLable;

/**
 * A connection to a data source, kept under a name by the DatasourceManager.
 */
public interface Connection extends XMLable {
}
