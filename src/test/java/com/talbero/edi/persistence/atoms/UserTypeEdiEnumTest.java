package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.framework.persistence.util.EnumUserType;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * An atom stored through its user type comes back from the column as the same constant.
 */
public class UserTypeEdiEnumTest {

    private Object roundTrip(EnumUserType inType, Object inValue) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:atoms")) {
            connection.createStatement().execute("create table atom_value (val varchar(40))");
            PreparedStatement insert = connection.prepareStatement("insert into atom_value values (?)");
            inType.nullSafeSet(insert, inValue, 1);
            insert.executeUpdate();
            ResultSet resultSet = connection.createStatement().executeQuery("select val from atom_value");
            resultSet.next();
            return inType.nullSafeGet(resultSet, new String[]{"val"}, null);
        }
    }

    @Test
    public void storedKeysComeBackAsTheirConstants() throws Exception {
        assertSame(EdiStatusEnum.ERRORS, roundTrip(new UserTypeEdiStatusEnum(), EdiStatusEnum.ERRORS));
        assertSame(EdiProcessEnum.post, roundTrip(new UserTypeEdiProcessEnum(), EdiProcessEnum.post));
        assertNull(roundTrip(new UserTypeEdiStatusEnum(), null));
    }
}
