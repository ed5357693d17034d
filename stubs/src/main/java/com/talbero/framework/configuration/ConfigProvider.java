package com.talbero.framework.configuration;

/**
 * Stand-in for the host application's registry of settings (bean "configProvider"): the settings
 * that the host's and the module's setting classes define.
 */
public class ConfigProvider {

    public ConfigProvider() {
        try {
            Class.forName("com.talbero.argo.ArgoConfig");
            Class.forName("com.talbero.edi.EdiConfig");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Config findConfigById(String inConfigId) {
        return AbstractConfig.getConfigs().get(inConfigId);
    }
}
