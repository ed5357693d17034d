package com.talbero.security.business.organization;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application's organization (the party behind master business units): a
 * record of id and name, kept for the run.
 */
public class Organization {

    private static final Map<String, Organization> ORGANIZATIONS = new HashMap<>();

    private final String _id;
    private final String _name;

    private Organization(String inId, String inName) {
        _id = inId;
        _name = inName;
    }

    /**
     * The organization with that id, made when there is none.
     */
    public static synchronized Organization findOrCreateOrganization(String inId, String inName, String inRole) {
        Organization org = ORGANIZATIONS.get(inId);
        if (org == null) {
            org = new Organization(inId, inName);
            ORGANIZATIONS.put(inId, org);
        }
        return org;
    }
}
