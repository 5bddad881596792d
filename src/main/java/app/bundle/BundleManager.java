package app.bundle;

import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.MobileProductInstanceBundle;

/**
 * Holds the product-instance bundle the server sent, for the life of the process. One instance
 * per application (the DI graph's singleton); null until a bundle is set.
 */
public class BundleManager {
    private volatile MobileProductInstanceBundle bundle;

    public MobileProductInstanceBundle getBundle() {
        return bundle;
    }

    public void setBundle(MobileProductInstanceBundle bundle) {
        this.bundle = bundle;
    }
}
