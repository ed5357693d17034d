package com.talbero.edi.presentation.ui;

import com.talbero.argo.presentation.ui.DefaultArgoConfigurationTreeNodeFactory;

/**
 *
 * A tree node factory for EDI configuration.
 *
 */
public class EdiConfigurationTreeNodeFactory extends DefaultArgoConfigurationTreeNodeFactory {
    /**
     * Spring-style bean id under which this factory is looked up; callers refer to it by this
     * string, so renaming it breaks lookup.
     */
    public static String BEAN_ID = "ediConfigurationTreeNodeFactory";
}
