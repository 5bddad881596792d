/*
 * Declares the entry point that fills a MobileBenefits instance's injected fields.
 */
package com.belsavik.mobilebenefits;

public interface MobileBenefitsInjector {
  void inject(MobileBenefits mobileBenefits);
}
