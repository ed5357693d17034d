package com.talbero.argo.business.snx;

/**
 * Stand-in for the host application's shared SNX names of filters; the EDI names extend it and
 * bring their own.
 */
public interface SnxFilterBase {
}
