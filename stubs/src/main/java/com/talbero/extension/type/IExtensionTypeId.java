package com.talbero.extension.type;

/**
 * Stand-in for the host application's code extension type: where in the host an extension runs.
 */
public interface IExtensionTypeId {

    String getTypeId();
}
