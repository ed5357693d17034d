package com.talbero.framework.ulc.server.context;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;

/**
 * Stand-in for the host application's factory of the ULC request context: one context for the
 * screens of this session, of the user who started them (the system user unless set).
 */
public class UlcRequestContextFactory {

    private static final UlcRequestContextFactory INSTANCE = new UlcRequestContextFactory();
    private UlcRequestContext _context;

    public static UlcRequestContextFactory getUlcRequestContextFactory() {
        return INSTANCE;
    }

    public static UlcRequestContext currentUlcRequestContext() {
        return INSTANCE.getUlcRequestContext();
    }

    public synchronized UlcRequestContext getUlcRequestContext() {
        if (_context == null) {
            _context = new UlcRequestContext(UserContextUtils.getSystemUserContext());
        }
        return _context;
    }

    /**
     * The screens act for that user from now on.
     */
    public synchronized void setUserContext(UserContext inUserContext) {
        _context = new UlcRequestContext(inUserContext);
    }
}
