package com.talbero.edi.business.portal.communication;

import com.talbero.edi.business.entity.EdiMailbox;

import java.io.Serializable;

/**
 *	ABSTRACT CLASS to facilitate MDA
 */
public abstract class InboxHbr extends EdiMailbox implements Serializable
{
}
