/*
 * Looks up the release number of the message type behind an EDI session. It hydrates the session,
 * then walks from the session to its message map and on to that map's message type. It returns
 * null as soon as any link in that chain is missing.
 */
package com.talbero.edi.business;

import com.talbero.argo.business.api.IArgoEdiUtils;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiSession;

import java.io.Serializable;

public class ArgoEdiUtilsImpl implements IArgoEdiUtils
{
    public String getEdiMessageTypeReleaseNbr(Serializable inEdiSessionGkey)
    {
        // This stays null unless the session, its map and the map's type all exist, so callers
        // must handle a null result.
        String releaseNbr = null;
        EdiSession session = EdiSession.hydrate(inEdiSessionGkey);
        if(session != null)
        {
            EdiMessageMap messageMap = session.getEdisessMsgMap();
            if(messageMap != null)
            {
                EdiMessageType msgType = messageMap.getEdimapEdiMsgType();
                if(msgType != null)
                {
                    releaseNbr = msgType.getEdimsgReleaseNbr();
                }
            }
        }
        return releaseNbr;
    }

}
