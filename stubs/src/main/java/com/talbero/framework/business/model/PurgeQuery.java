package com.talbero.framework.business.model;

import com.talbero.framework.configuration.Config;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.List;

/**
 * Stand-in for the host application's purge query: the query of the entities to purge, what it
 * purges and the settings that decide its cutoff.
 */
public class PurgeQuery {

    private final DomainQuery _domainQuery;
    private final PropertyKey _description;
    private final List<Config> _settings;

    public PurgeQuery(DomainQuery inDomainQuery, PropertyKey inDescription, List<Config> inSettings) {
        _domainQuery = inDomainQuery;
        _description = inDescription;
        _settings = inSettings;
    }

    public DomainQuery getDomainQuery() {
        return _domainQuery;
    }

    public PropertyKey getDescription() {
        return _description;
    }

    public List<Config> getSettings() {
        return _settings;
    }
}
