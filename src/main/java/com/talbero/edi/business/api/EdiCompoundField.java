/*
 * Builds, once when the interface is initialized, metafield ids that walk from one EDI entity
 * through its references to a field of another. Each id joins two ids with
 * MetafieldIdFactory.getCompoundMetafieldId: first the reference, then the field on its target.
 * Several constants start from an earlier constant, so longer paths are built out of shorter ones.
 * The reference and field ids come from the inherited EdiField constants.
 */
package com.talbero.edi.business.api;

import com.talbero.argo.ArgoField;
import com.talbero.edi.EdiField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Compound metafield ids of the EDI entities: each one is a path from an entity through its
 * references. The plain fields of EdiField are inherited, so both kinds are reached through this
 * interface.
 */
public interface EdiCompoundField extends EdiField {

    // paths from EdiBatch
    final static MetafieldId EDIBATCH_CARRIER_VISITT_ID =
            MetafieldIdFactory.getCompoundMetafieldId(EDIBATCH_CARRIER_VISIT, ArgoField.CV_ID);
    /**
     * Runs from batch to interchange to its interchange number. EDISEG_INTERCHANGE_NUMBER and
     * EDITRAN_BATCH_INTERCHANGE_NUMBER end on the same field from other starting entities.
     */
    final static MetafieldId EDIBATCH_INTERCHANGE_NUMBER =
            MetafieldIdFactory.getCompoundMetafieldId(EDIBATCH_INTERCHANGE, EDIINT_INTERCHANGE_NBR);
    final static MetafieldId EDIBATCH_MSG_MAP_ID =
            MetafieldIdFactory.getCompoundMetafieldId(EDIBATCH_MSG_MAP, EDIMAP_ID);
    final static MetafieldId EDIBATCH_SESSION_MSGCLASS =
            MetafieldIdFactory.getCompoundMetafieldId(EDIBATCH_SESSION, EDISESS_MESSAGE_CLASS);

    // paths from EdiError
    final static MetafieldId EDIERR_PROC_BATCH =
            MetafieldIdFactory.getCompoundMetafieldId(EDIERR_BATCH_PROCESS, EDIPROC_BATCH);
    /**
     * Starts from EDIERR_PROC_BATCH, so the path runs error, batch process, batch, gkey. That
     * constant must stay declared above this one, because an initializer may not refer by simple
     * name to a field declared later.
     */
    final static MetafieldId EDIERR_BATCH_GKEY =
            MetafieldIdFactory.getCompoundMetafieldId(EDIERR_PROC_BATCH, EDIBATCH_GKEY);
    final static MetafieldId EDIERR_BATCH_CREATED =
            MetafieldIdFactory.getCompoundMetafieldId(EDIERR_PROC_BATCH, EDIBATCH_CREATED);
    final static MetafieldId EDIERR_MSG_PROPERTY_KEY =
            MetafieldIdFactory.getCompoundMetafieldId(EDIERR_MESSAGE, MSG_PROPERTY_KEY);

    // paths from EdiInterchange
    final static MetafieldId EDIINT_PTNR_NAME =
            MetafieldIdFactory.getCompoundMetafieldId(EDIINT_TRADING_PARTNER, EDIPTNR_NAME);

    // paths from EdiMessageMap
    final static MetafieldId EDIMSGTYPE_MSGCLASS =
            MetafieldIdFactory.getCompoundMetafieldId(EDIMAP_EDI_MSG_TYPE, EDIMSG_CLASS);

    // paths from EdiBatchProcess
    final static MetafieldId EDIPROC_BATCH_DIRECTION =
            MetafieldIdFactory.getCompoundMetafieldId(EDIPROC_BATCH, EDIBATCH_DIRECTION);
    /**
     * Nests the factory call instead of naming the batch-to-session step, giving process, batch,
     * session, name.
     */
    final static MetafieldId EDIPROC_SESSION_NAME = MetafieldIdFactory.getCompoundMetafieldId(
            MetafieldIdFactory.getCompoundMetafieldId(EDIPROC_BATCH, EDIBATCH_SESSION), EDISESS_NAME);

    // paths from EdiReleaseMap
    final static MetafieldId EDIRELMAP_EDI_MSG_TYPE_ID =
            MetafieldIdFactory.getCompoundMetafieldId(EDIRELMAP_EDI_MSG_TYPE, EDIMSG_ID);
    /**
     * Follows the release map's message type reference, like the id path above. Only the field
     * read at the end differs.
     */
    final static MetafieldId EDIRELMAP_EDI_MSG_TYPE_VERSION =
            MetafieldIdFactory.getCompoundMetafieldId(EDIRELMAP_EDI_MSG_TYPE, EDIMSG_VERSION);
    final static MetafieldId EDIRELMAP_EDI_MSG_TYPE_RELEASE_NUMBER =
            MetafieldIdFactory.getCompoundMetafieldId(EDIRELMAP_EDI_MSG_TYPE, EDIMSG_RELEASE_NBR);

    // paths from EdiSegment
    final static MetafieldId EDISEG_INTERCHANGE_NUMBER =
            MetafieldIdFactory.getCompoundMetafieldId(EDISEG_INTERCHANGE, EDIINT_INTERCHANGE_NBR);
    final static MetafieldId EDISEG_INTERCHANGE_DELIMITERS =
            MetafieldIdFactory.getCompoundMetafieldId(EDISEG_INTERCHANGE, EDIINT_DELIMITERS);
    final static MetafieldId EDISEG_INTERCHANGE_DIRECTION =
            MetafieldIdFactory.getCompoundMetafieldId(EDISEG_INTERCHANGE, EDIINT_DIRECTION);
    /**
     * Ends on the interchange's trading partner reference itself, not on a field of the partner.
     */
    final static MetafieldId EDISEG_INTERCHANGE_PARTNER =
            MetafieldIdFactory.getCompoundMetafieldId(EDISEG_INTERCHANGE, EDIINT_TRADING_PARTNER);

    // paths from EdiSessionFilter and EdiSession
    final static MetafieldId EDISESSFLTR_SESSION_NAME =
            MetafieldIdFactory.getCompoundMetafieldId(EDISESSFLTR_SESSION, EDISESS_NAME);
    final static MetafieldId EDISESS_PARTNER_LIFE_CYCLE_STATE =
            MetafieldIdFactory.getCompoundMetafieldId(EDISESS_TRADING_PARTNER, EDIPTNR_LIFE_CYCLE_STATE);

    // paths from EdiTransaction
    final static MetafieldId EDITRAN_BATCH_DIRECTION =
            MetafieldIdFactory.getCompoundMetafieldId(EDITRAN_BATCH, EDIBATCH_DIRECTION);
    final static MetafieldId EDITRAN_BATCH_STATUS =
            MetafieldIdFactory.getCompoundMetafieldId(EDITRAN_BATCH, EDIBATCH_STATUS);
    final static MetafieldId EDITRAN_BATCH_INTERCHANGE =
            MetafieldIdFactory.getCompoundMetafieldId(EDITRAN_BATCH, EDIBATCH_INTERCHANGE);
    /**
     * Built on EDITRAN_BATCH_INTERCHANGE, so it must follow that constant. The result is
     * transaction, batch, interchange, interchange number.
     */
    final static MetafieldId EDITRAN_BATCH_INTERCHANGE_NUMBER =
            MetafieldIdFactory.getCompoundMetafieldId(EDITRAN_BATCH_INTERCHANGE, EDIINT_INTERCHANGE_NBR);
    /**
     * Joins four ids: the transaction's batch, the batch's interchange, the interchange's trading
     * partner, then the partner name. The partner step is nested inline rather than named.
     */
    final static MetafieldId EDITRAN_BATCH_INTERCHANGE_PARTNER_NAME = MetafieldIdFactory.getCompoundMetafieldId(
            MetafieldIdFactory.getCompoundMetafieldId(EDITRAN_BATCH_INTERCHANGE, EDIINT_TRADING_PARTNER), EDIPTNR_NAME);
    final static MetafieldId EDITRAN_BATCH_SESSION =
            MetafieldIdFactory.getCompoundMetafieldId(EDITRAN_BATCH, EDIBATCH_SESSION);
    /**
     * EDITRAN_BATCH_SESSION is the shared first step of this path and the next two, so it has to
     * be declared before them.
     */
    final static MetafieldId EDITRAN_BATCH_MSGCLASS =
            MetafieldIdFactory.getCompoundMetafieldId(EDITRAN_BATCH_SESSION, EDISESS_MESSAGE_CLASS);
    final static MetafieldId EDITRAN_BATCH_SESSION_IS_AUTOPOST =
            MetafieldIdFactory.getCompoundMetafieldId(EDITRAN_BATCH_SESSION, EDISESS_IS_AUTO_POSTED);
    /**
     * Ends on the session's trading partner reference; no partner field follows it.
     */
    final static MetafieldId EDITRAN_BATCH_SESSION_PARTNER_ID =
            MetafieldIdFactory.getCompoundMetafieldId(EDITRAN_BATCH_SESSION, EDISESS_TRADING_PARTNER);
}
