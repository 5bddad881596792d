package com.belsavik.mobilebenefits.fragment;

/**
 * Entry point the fragment component exposes for filling HomeFragment's injected fields.
 */
public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
