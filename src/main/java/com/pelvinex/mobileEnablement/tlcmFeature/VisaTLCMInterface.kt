package com.pelvinex.mobileEnablement.tlcmFeature

/**
 * The token-lifecycle (TLCM) service object that the VTL listeners are called back with
 * (implemented by the push-provisioning token service).
 */
interface VisaTLCMInterface
