/*
 * Callbacks for fetching a complex's configuration: the parsed configuration, or the throwable
 * when the request fails.
 */
package com.lanmerix.cine.interfaces;

import com.lanmerix.cine.models.ComplexConfiguration;

/**
 * Answers of SyncUtils.getComplexCofiguration.
 */
public interface ISyncComplexConfiguration {

    void onResponseComplexConfiguration(boolean success, ComplexConfiguration cc);

    void onFailure(boolean success, Throwable ex);
}
