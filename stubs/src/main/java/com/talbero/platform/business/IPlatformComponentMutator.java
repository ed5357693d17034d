package com.talbero.platform.business;

import java.util.Date;

/**
 * Stand-in for the host application's platform component being filled from its entity.
 */
public interface IPlatformComponentMutator extends IPlatformComponent {

    void setComponentType(String inComponentType);

    void setComponentSubType(String inComponentSubType);

    void setContentType(String inContentType);

    void setBusinessName(String inBusinessName);

    void setComponentDesc(String inComponentDesc);

    void setScope(String inScopeLevel, String inScopeId);

    void setAuditFields(Date inCreated, String inCreator, Date inChanged, String inChanger);
}
