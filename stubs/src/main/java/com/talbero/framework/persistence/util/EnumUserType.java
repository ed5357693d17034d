/*
 * Maps an atom class to one VARCHAR column: writing stores the atom's key, and reading looks the
 * key up again with AtomizedEnum.getEnum, with SQL NULL giving null both ways.
 */
package com.talbero.framework.persistence.util;

import com.talbero.framework.util.AtomizedEnum;
import org.hibernate.usertype.UserType;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Stand-in for the host application's Hibernate type for atoms: stores an atom's key in a
 * VARCHAR column and reads the registered atom back.
 */
public class EnumUserType implements UserType {

    private final Class _enumClass;

    public EnumUserType(Class inEnumClass) {
        _enumClass = inEnumClass;
    }

    public int[] sqlTypes() {
        return new int[]{Types.VARCHAR};
    }

    public Class returnedClass() {
        return _enumClass;
    }

    public Object nullSafeGet(ResultSet inResultSet, String[] inNames, Object inOwner) throws SQLException {
        String key = inResultSet.getString(inNames[0]);
        return inResultSet.wasNull() ? null : AtomizedEnum.getEnum(_enumClass, key);
    }

    public void nullSafeSet(PreparedStatement inStatement, Object inValue, int inIndex) throws SQLException {
        if (inValue == null) {
            inStatement.setNull(inIndex, Types.VARCHAR);
        } else {
            inStatement.setString(inIndex, ((AtomizedEnum) inValue).getKey());
        }
    }

    public boolean equals(Object inX, Object inY) {
        return inX == inY || inX != null && inX.equals(inY);
    }

    public int hashCode(Object inX) {
        return inX.hashCode();
    }

    public Object deepCopy(Object inValue) {
        return inValue;
    }

    public boolean isMutable() {
        return false;
    }

    public Serializable disassemble(Object inValue) {
        return (Serializable) inValue;
    }

    public Object assemble(Serializable inCached, Object inOwner) {
        return inCached;
    }

    public Object replace(Object inOriginal, Object inTarget, Object inOwner) {
        return inOriginal;
    }
}
