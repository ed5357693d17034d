package com.talbero.edi;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;

/**
 * Contains static EDI specific query utilities.
 * 
 */
public class EdiQueryUtils
{



    /**
     * Gets the name of the Mailbox with the provided primary key.
     * @param inMlbxGkey - the Mailbox's primary key
     * @return The Mailbox name
     */
    public static String getMailboxName(Serializable inMlbxGkey)
    {
        // Calls toString() on the returned value, so a gkey with no mailbox or a null name throws
        // rather than returning null.
        return ViewHelper.getEntityFieldValue("EdiMailbox", inMlbxGkey, EdiField.EDIMLBX_NAME).toString();
    }

    /**
     * Get a query for all the Mailboxes associated to the provided trading partner and direction.
     * @param inPtnrGkey - the Trading Partner's primary key
     * @param inDirection - the Message Direction
     * @return The query
     */
    public static DomainQuery getMailboxesForPartner(Object inPtnrGkey, EdiMessageDirectionEnum inDirection)
    {
        // Only the name field is selected; callers needing other mailbox fields must add them to
        // the returned query.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiMailbox")
                        .addDqField(EdiField.EDIMLBX_NAME)
                        .addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_TRADING_PARTNER, inPtnrGkey));
        // A null direction leaves direction unfiltered, so mailboxes of both directions for the
        // partner are returned.
        if (inDirection != null)
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_DIRECTION, inDirection));
        // Obsolete mailboxes are excluded by the active filter.
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return dq;
    }

    /**
     * Get a query for all the Message Maps associated to the provided message type and direction.
     * @param inMsgTypeGkey - the Message Type's primary key
     * @param inDirection - the Message Direction
     * @return The query
     */
    public static DomainQuery getMessageMapsForMessageType(Object inMsgTypeGkey, EdiMessageDirectionEnum inDirection)
    {
        // Unlike the mailbox query, direction is always added as a predicate here, even when it is
        // null.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageMap")
                        .addDqField(EdiField.EDIMAP_ID)
                        .addDqPredicate(PredicateFactory.eq(EdiField.EDIMAP_DIRECTION, inDirection))
                        .addDqPredicate(PredicateFactory.eq(EdiField.EDIMAP_EDI_MSG_TYPE, inMsgTypeGkey));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return dq;
    }

    /**
     * Get a query for all the Message Maps associated to the provided Message Class and direction.
     * @param inMessageClassEnum - the Message Class enum
     * @param inDirection - the Message Direction
     * @return The query
     */
    public static DomainQuery getMessageMapsForMessageClass(Object inMessageClassEnum, EdiMessageDirectionEnum inDirection)
    {
        // Filters on the message class of the map's message type through a compound field rather
        // than on a message type gkey.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageMap")
                        .addDqField(EdiField.EDIMAP_ID)
                        .addDqPredicate(PredicateFactory.eq(EdiField.EDIMAP_DIRECTION, inDirection))
                        .addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDIMSGTYPE_MSGCLASS, inMessageClassEnum));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return dq;    	
    }

    /**
     * Gets the Message Map defined for the sending session.
     * @param inSessGkey - the gkey of the Session sending the interchange
     * @return - the message map defined for the Session
     */
    public static String findMessageMapForSession(Serializable inSessGkey)
    {
        // The session's message map value is used as the key for the second lookup, so it must be
        // the map's gkey.
        String msgMap = ViewHelper.getEntityFieldValue("EdiSession", inSessGkey, EdiField.EDISESS_MSG_MAP).toString();
        // Either lookup throws on toString() if the session has no map or the map has no id.
        return  ViewHelper.getEntityFieldValue("EdiMessageMap", msgMap, EdiField.EDIMAP_ID).toString();
    }

    /**
     * Gets the primary Session Mailbox defined for a session.
     *
     * @param inSessGkey - the gkey of the Session to find the primary mailbox for
     * @return - the query to return the primary mailbox
     */
    public static DomainQuery findPrimarySessionMailboxForSession(Serializable inSessGkey, RequestContext inContext)
    {
        // Finds the session's mailbox link flagged primary; obsolete links are excluded by the
        // active filter set below.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionMailbox")
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, inSessGkey))
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.TRUE));

        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        // Runs the first query immediately, so this method hits the database even though it
        // returns a query.
        BizResponse br = CrudDelegate.doDomainQuery(inContext.getUserContext(), dq);

        // Only one EdiSessionMailbox value object is read; if several primaries exist, the others
        // are ignored.
        ValueObject vao = br.getValueObject("EdiSessionMailbox");

        // The returned query selects the mailbox by the gkey taken from the primary link, and it
        // has no active filter.
        dq = QueryUtils.createDomainQuery("EdiMailbox")
            .addDqField(EdiField.EDIMLBX_NAME)
            .addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_GKEY, vao == null ? null : vao.getFieldValue(EdiField.EDISESSMLBX_MAILBOX)));

        return dq;
    }

    /**
     * Get a query for all the Sessions associated to the provided direction.
     * @param inDirection - the Message Direction
     * @return The query
     */
    public static DomainQuery getSessions(EdiMessageDirectionEnum inDirection)
    {
        // A null partner means sessions of every trading partner are included.
        return getSessions(null,inDirection);
    }

    /**
     * Get a query for all the Mailboxes
     * @return The Mailbox query
     */
    public static DomainQuery getMailboxes()
    {
        // A null partner means mailboxes of every trading partner are included.
        return getMailboxes(null);
    }

    /**
     * Gets the edi job is scheduled flag.
     *
     * @param inJobSchGkey - the gkey of the Edi Job
     * @return true or false
     */
    public static Boolean getJobIsScheduled(Serializable inJobSchGkey)
    {
        // The cast assumes the stored flag is a Boolean; the result may be null if the field is
        // unset.
        return (Boolean) ViewHelper.getEntityFieldValue("EdiJobSchedule", inJobSchGkey, EdiField.EDIJOBSCH_IS_SCHEDULED);
    }

    public static DomainQuery getFiltersForDirection(EdiMessageDirectionEnum inDirection) {
        // Direction is always a predicate here, so a null direction is passed through as is.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiFilter")
                .addDqField(EdiField.EDIFLTR_NAME)
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIFLTR_DIRECTION, inDirection));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return dq;
    }

    /**
     * Either argument may be null; each null argument simply drops its filter.
     */
    public static DomainQuery getSessions(Serializable inPartnerGkey, EdiMessageDirectionEnum inDirection)
    {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
                        .addDqField(EdiField.EDISESS_NAME);
        if(inDirection != null)
        {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_DIRECTION, inDirection));
        }
        if (inPartnerGkey != null)
        {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, inPartnerGkey));
        }
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return dq;
    }

    public static DomainQuery getNonCarrierBasedEdiSessions(Serializable inPartnerGkey, EdiMessageDirectionEnum inDirection)
    {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
                        .addDqField(EdiField.EDISESS_NAME);
        if(inDirection != null)
        {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_DIRECTION, inDirection));
            // The message class restriction is only applied when a direction is given; with a null
            // direction all classes are returned.
            dq.addDqPredicate(PredicateFactory.in(EdiField.EDISESS_MESSAGE_CLASS,SHOW_NON_CARRIER_BASED_SESSIONS));
        }
        if (inPartnerGkey != null)
        {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, inPartnerGkey));
        }
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return dq;
    }

    public static DomainQuery getOutboundSessions(Serializable inPartnerGkey, EdiMessageDirectionEnum inDirection)
    {
        DomainQuery dq = getSessions(inPartnerGkey,inDirection);
        // Stow plan sessions are excluded on top of the getSessions filters, whatever direction is
        // passed.
        dq.addDqPredicate(PredicateFactory.ne(EdiField.EDISESS_MESSAGE_CLASS, EdiMessageClassEnum.STOWPLAN));
        return dq;
    }

    public static DomainQuery getMailboxes(Serializable inPartnerGkey)
    {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiMailbox")
                        .addDqField(EdiField.EDIMLBX_NAME);
        if (inPartnerGkey != null)
        {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_TRADING_PARTNER, inPartnerGkey));
        }
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return dq;
    }

    /**
     * Message classes listed by getNonCarrierBasedEdiSessions; adding a class here makes its
     * sessions show in that query.
     */
    private static final EdiMessageClassEnum[] SHOW_NON_CARRIER_BASED_SESSIONS =
          {
                EdiMessageClassEnum.ACTIVITY,EdiMessageClassEnum.CREDIT,EdiMessageClassEnum.INVOICE,
                EdiMessageClassEnum.VERMAS,EdiMessageClassEnum.ACKNOWLEDGEMENT,EdiMessageClassEnum.SNX,
                EdiMessageClassEnum.INVENTORY,EdiMessageClassEnum.MANIFEST
          };

}
