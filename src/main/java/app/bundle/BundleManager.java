package app.bundle;

import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ColorsBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.FeatureFlagBundle;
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

    /** The bundle's colours; null while no bundle is set. */
    public ColorsBundle getColorsBundle() {
        MobileProductInstanceBundle current = bundle;
        return current == null ? null : current.colorsBundle;
    }

    public FeatureFlagBundle getFeatureFlagBundle() {
        MobileProductInstanceBundle current = bundle;
        return current == null ? null : current.featureFlagBundle;
    }
}
