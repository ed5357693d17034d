package com.talbero.argo.business.api;

/**
 * Stand-in for the host application's interface of the EDI utilities that other modules call
 * (the module's ArgoEdiUtilsImpl).
 */
public interface IArgoEdiUtils {
}
