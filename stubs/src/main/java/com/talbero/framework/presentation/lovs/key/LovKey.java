package com.talbero.framework.presentation.lovs.key;

import com.talbero.framework.portal.query.ObsoletableFilterFactory;

/**
 * Stand-in for the host application's key of a list of values; keys are equal when their key
 * strings are.
 */
public interface LovKey {

    String getKey();

    /** Which entries the list shows: active ones. */
    ObsoletableFilterFactory.ObsoletableFilter getFilter();
}
