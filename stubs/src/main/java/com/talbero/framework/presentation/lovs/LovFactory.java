package com.talbero.framework.presentation.lovs;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.LovKey;

/**
 * Stand-in for the host application's factory of lists of values; a factory answers null for keys
 * it does not know. Every bean of this type is asked.
 */
public interface LovFactory {

    Lov fetchLov(LovKey inLovKey, RequestContext inRequestContext);
}
