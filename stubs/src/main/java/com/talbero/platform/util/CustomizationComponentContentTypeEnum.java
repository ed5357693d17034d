package com.talbero.platform.util;

/**
 * Stand-in for the host application's kinds of content of a customization component.
 */
public enum CustomizationComponentContentTypeEnum {
    CONFIGURATION
}
