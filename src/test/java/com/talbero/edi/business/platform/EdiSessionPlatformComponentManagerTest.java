/*
 * Seeds three receiving sessions of one partner, gives two of them a load or post interceptor
 * extension through plain SQL, and checks what the platform component manager lists for them. The
 * sessions are made through the entity layer inside a persistence callback. The extension rows,
 * and the session columns that point at them, are then written with a JdbcTemplate on the same
 * data source. Only components whose business name starts with PLAT_ are compared, so components
 * of other sessions in the database do not change the result.
 */
package com.talbero.edi.business.platform;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.extension.EdiExtensionTypes;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.platform.business.IPlatformComponent;
import com.talbero.platform.util.CustomizationComponentContentTypeEnum;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * EDI sessions with a load or post extension are listed as configuration platform components of
 * type EDI_SESSION; sessions without one are not.
 */
public class EdiSessionPlatformComponentManagerTest {

    @Test
    public void sessionsWithExtensionsAreListed() {
        // The sessions are created in their own callback under the system user, ahead of the JDBC
        // statements below that update their rows by name.
        new PersistenceTemplate(UserContextUtils.getSystemUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTradingPartner partner = EdiTradingPartner.findOrCreate("PLAT_PTNR", null);
                for (String name : new String[]{"PLAT_SESS_LOAD", "PLAT_SESS_POST", "PLAT_SESS_NONE"}) {
                    // Find-or-create reuses a session of that name if one already exists. Each
                    // session receives, has status UNKNOWN and has no map.
                    EdiSession.findOrCreateEdiSession(name, partner, null, EdiMessageDirectionEnum.R, EdiStatusEnum.UNKNOWN, null, null);
                }
            }
        });
        JdbcTemplate jt = new JdbcTemplate(HibernateApi.getInstance().getDataSource());
        // Extensions are inserted with empty contents; only their name and interceptor type id
        // matter here.
        String extension = "INSERT INTO frm_extension (name, type, contents) VALUES (?, ?, ?)";
        jt.update(extension, "PLAT_EXT_LOAD", EdiExtensionTypes.EDI_LOAD_INTERCEPTOR.getTypeId(), "");
        jt.update(extension, "PLAT_EXT_POST", EdiExtensionTypes.EDI_POST_INTERCEPTOR.getTypeId(), "");
        // The %s is filled with the extension column to set, and the subquery turns the
        // extension's name into its ext_gkey.
        String session = "UPDATE edi_session SET message_class = ?, description = ?, %s = (SELECT ext_gkey FROM frm_extension WHERE name = ?)"
                + " WHERE name = ?";
        // The load session keeps a null description, unlike the post session below.
        jt.update(String.format(session, "load_extension_gkey"), EdiMessageClassEnum.ACTIVITY.getKey(), null, "PLAT_EXT_LOAD", "PLAT_SESS_LOAD");
        jt.update(String.format(session, "post_extension_gkey"), EdiMessageClassEnum.ACTIVITY.getKey(), "posts", "PLAT_EXT_POST", "PLAT_SESS_POST");
        // PLAT_SESS_NONE gets the same message class but no extension, so only the missing
        // extension can keep it off the list.
        jt.update("UPDATE edi_session SET message_class = ? WHERE name = ?", EdiMessageClassEnum.ACTIVITY.getKey(), "PLAT_SESS_NONE");

        // A TreeMap sorts the names, so the key set prints in a fixed order for the comparison
        // below.
        Map<String, IPlatformComponent> listed = new TreeMap<>();
        for (IPlatformComponent component : new EdiSessionPlatformComponentManager().getPlatformComponents()) {
            if (component.getBusinessName().startsWith("PLAT_")) {
                listed.put(component.getBusinessName(), component);
            }
        }
        assertEquals("[PLAT_SESS_LOAD, PLAT_SESS_POST]", listed.keySet().toString());
        IPlatformComponent load = listed.get("PLAT_SESS_LOAD");
        assertEquals(EdiPlatformComponentTypes.EDI_SESSION, load.getComponentType());
        assertEquals(CustomizationComponentContentTypeEnum.CONFIGURATION.name(), load.getContentType());
        // The sub type is the name of the message class that the SQL above set.
        assertEquals("ACTIVITY", load.getComponentSubType());
        assertNull(load.getScopeId());
        // With a null description, the load bracket follows the partner directly and a trailing
        // space is left. With the description posts, that word sits between the partner and the
        // post bracket.
        assertEquals("partner=PLAT_PTNR[Load Extension=PLAT_EXT_LOAD] ", load.getComponentDesc());
        assertEquals("partner=PLAT_PTNR posts[Post Extension=PLAT_EXT_POST]", listed.get("PLAT_SESS_POST").getComponentDesc());
    }
}
