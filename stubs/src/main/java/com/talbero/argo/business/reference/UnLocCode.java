package com.talbero.argo.business.reference;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application's UN location code: one instance per code, kept for the run.
 */
public class UnLocCode {

    private static final Map<String, UnLocCode> CODES = new HashMap<>();

    private final String _id;

    private UnLocCode(String inId) {
        _id = inId;
    }

    public static synchronized UnLocCode findOrCreateUnLocCode(String inId) {
        UnLocCode code = CODES.get(inId);
        if (code == null) {
            code = new UnLocCode(inId);
            CODES.put(inId, code);
        }
        return code;
    }
}
