package com.talbero.platform.business;

/**
 * Stand-in for the host application's platform component: a customization (a configured entity)
 * as the platform lists it.
 */
public interface IPlatformComponent {

    String getComponentType();

    String getComponentSubType();

    String getContentType();

    String getBusinessName();

    String getComponentDesc();

    /** The scope level of the component (e.g. COMPLEX), null when global. */
    String getScopeLevel();

    /** The id of the scope of the component, null when global. */
    String getScopeId();
}
