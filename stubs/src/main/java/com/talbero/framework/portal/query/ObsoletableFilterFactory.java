package com.talbero.framework.portal.query;

/**
 * Stand-in for the host application's filters of obsoletable entities: the active filter keeps
 * the rows whose life-cycle state is ACTIVE.
 */
public class ObsoletableFilterFactory {

    /** A query filter on the life-cycle state. */
    public static final class ObsoletableFilter {
        private final boolean _activeOnly;

        private ObsoletableFilter(boolean inActiveOnly) {
            _activeOnly = inActiveOnly;
        }

        boolean isActiveOnly() {
            return _activeOnly;
        }
    }

    public static ObsoletableFilter createShowActiveFilter() {
        return new ObsoletableFilter(true);
    }

    public static ObsoletableFilter createShowAllFilter() {
        return new ObsoletableFilter(false);
    }
}
