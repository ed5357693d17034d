package com.talbero.argo.business.platform;

import com.talbero.argo.business.model.Complex;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.platform.business.IPlatformComponent;
import com.talbero.platform.business.IPlatformComponentMutator;
import com.talbero.platform.business.PlatformComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's Argo platform component manager: offers the entities of one
 * kind that its query finds as platform components of one type, each filled in by the subclass.
 */
public abstract class AbstractArgoPlatformComponentManager<T> {

    private final String _componentType;
    private final String _entityName;
    private String _supportedContentType;

    protected AbstractArgoPlatformComponentManager(String inComponentType, String inEntityName) {
        _componentType = inComponentType;
        _entityName = inEntityName;
    }

    protected void setSupportedContentType(String inSupportedContentType) {
        _supportedContentType = inSupportedContentType;
    }

    /**
     * The query of the entities offered as components: all entities of the kind.
     */
    protected DomainQuery createDomainQuery() {
        return QueryUtils.createDomainQuery(_entityName);
    }

    protected abstract IPlatformComponent convertEntityToPlatformComponent(T inEntity, IPlatformComponentMutator inComponent);

    /**
     * Scopes the component to the complex; a component without complex stays global.
     */
    protected void setComplexScope(IPlatformComponentMutator inComponent, Complex inComplex) {
        if (inComplex != null) {
            inComponent.setScope("COMPLEX", inComplex.getCpxId());
        }
    }

    /**
     * The components of the entities the query finds.
     */
    public List<IPlatformComponent> getPlatformComponents() {
        List<IPlatformComponent> components = new ArrayList<>();
        for (Object entity : HibernateApi.getInstance().findEntitiesByDomainQuery(createDomainQuery())) {
            PlatformComponent component = new PlatformComponent();
            component.setComponentType(_componentType);
            component.setContentType(_supportedContentType);
            components.add(convertEntityToPlatformComponent((T) entity, component));
        }
        return components;
    }
}
