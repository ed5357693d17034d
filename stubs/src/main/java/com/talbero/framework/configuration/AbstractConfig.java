package com.talbero.framework.configuration;

import com.talbero.framework.business.atoms.ConfigClassEnum;
import com.talbero.framework.configuration.provider.IConfigValueProvider;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.metafields.MetafieldIdFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's setting: an id and a default value. Its value is the
 * entity's own setting where an entity (an EDI session) has one, else the global setting stored
 * in config_settings (ConfigSetting), else the default. Every setting registers itself by id.
 */
public abstract class AbstractConfig implements Config {

    private static final Map<String, AbstractConfig> CONFIGS = new LinkedHashMap<>();

    private final String _configId;
    private final Object _defaultValue;

    protected AbstractConfig(String inConfigId, Object inDefaultValue) {
        _configId = inConfigId;
        _defaultValue = inDefaultValue;
        synchronized (CONFIGS) {
            CONFIGS.put(inConfigId, this);
        }
    }

    /** The settings defined so far, by id. */
    static Map<String, AbstractConfig> getConfigs() {
        synchronized (CONFIGS) {
            return new LinkedHashMap<>(CONFIGS);
        }
    }

    public String getConfigId() {
        return _configId;
    }

    public PropertyKey getDescriptionKey() {
        return PropertyKeyFactory.keyWithFormat("config." + _configId + ".description", _configId);
    }

    public abstract ConfigClassEnum getConfigClass();

    public Object getConfigDefaultValue() {
        return _defaultValue;
    }

    public Object str2Value(String inValue) {
        return inValue;
    }

    public Object value2Str(Object inValue) {
        return inValue == null ? null : inValue.toString();
    }

    /**
     * The global value of the setting.
     */
    public Object getSetting(UserContext inUserContext) {
        ConfigSetting setting = (ConfigSetting) HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                QueryUtils.createDomainQuery("ConfigSetting").addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("cnfigId"), _configId)));
        return setting == null || setting.getCnfigValue() == null ? _defaultValue : str2Value(setting.getCnfigValue());
    }

    /**
     * The entity's own value of the setting, else the global one.
     */
    public Object getSetting(Object inEntity, UserContext inUserContext) {
        if (inEntity instanceof IConfigValueProvider) {
            String value = ((IConfigValueProvider) inEntity).getConfigValue(this);
            if (value != null) {
                return str2Value(value);
            }
        }
        return getSetting(inUserContext);
    }

    public String toString() {
        return _configId;
    }
}
