// Stand-in for the Play billing library's purchase: the library is not served here. The stand-in client
// makes one only for a product that a test made paid, so it is always PURCHASED.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    Purchase(String productId) {
        this.productId = productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
