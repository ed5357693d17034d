package com.talbero.framework.portal;

/**
 * Stand-in for the host application's base of portal constant holders.
 */
public class PortalConsts {
}
