// Stand-in for Audience Network's Ad: what every ad of the network is.
package com.facebook.ads;

/**
 * Only destroy is declared here, while Audience Network's Ad also has getPlacementId.
 */
public interface Ad {
    void destroy();
}
