// Stand-in for the Amazon IAP SDK: the answer to getProductData().
package com.amazon.device.iap.model;

import java.util.Set;

public class ProductDataResponse {
    /**
     * Lacks NOT_SUPPORTED, a status the Amazon IAP SDK also defines.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestStatus requestStatus;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestStatus requestStatus, Set<String> unavailableSkus) {
        this.requestStatus = requestStatus;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }
}
