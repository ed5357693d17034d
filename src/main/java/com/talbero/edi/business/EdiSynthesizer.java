/*
 * Computes derived EDI metafield values that are not stored directly. These are the elapsed time
 * and throughput of a processing run, taken from its timestamps and record count; the trading
 * partner of a job, found through its session or its mailbox; and a translated description for a
 * setting's config id. synthesizeFieldValue dispatches on the requested metafield id to one
 * private helper, and each helper reads its inputs from the supplied ValueSource. Unrecognized ids
 * are logged and yield null.
 */
package com.talbero.edi.business;

import com.talbero.argo.ContextHelper;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.ValueSource;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.TranslationUtils;
import com.talbero.framework.util.synthesizer.AbstractFieldSynthesizer;

import java.io.Serializable;
import java.util.Date;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class EdiSynthesizer extends AbstractFieldSynthesizer {

  public static final String BEAN_ID = "ediSynthesizer";

  @Nullable
  public Object synthesizeFieldValue(MetafieldId inMetafieldId, MetafieldIdList inDependentFields, ValueSource inValues) {
    if (EdiBizMetafield.EDIPROC_ELAPSED_TIME.equals(inMetafieldId)) {
      return getElapsedTime(inValues);
    }
    if (EdiBizMetafield.EDIPROC_TRANSACTIONS_PER_SECOND.equals(inMetafieldId)) {
      return getTransactionsPerSecond(inValues);
    } else if (EdiBizMetafield.EDIJOB_PARTNER.equals(inMetafieldId)) {
      return getPartnerGkey(inValues);
    } else if (EdiBizMetafield.EDISTNG_CONFIG_DESC.equals(inMetafieldId)) {
      return getEdiStngConfigDesc(inValues);
    }
    // Any id not matched above ends here, so callers get null for every field this synthesizer
    // does not compute.
    LOGGER.info(inMetafieldId + " not handled by EdiSynthesizer");
    return null;
  }

  private Object getElapsedTime(ValueSource inValues) {
    // The start timestamp is required, because both branches dereference it.
    Date startTime = (Date) inValues.getFieldValue(EdiBizMetafield.EDIPROC_START_TIMESTAMP);
    Date endTime = (Date) inValues.getFieldValue(EdiBizMetafield.EDIPROC_END_TIMESTAMP);
    if (endTime != null) {
      return timeFormat(endTime.getTime() - startTime.getTime());
    } else {
      return timeFormat(startTime.getTime());
    }
  }

  private Object getTransactionsPerSecond(ValueSource inValues) {
    Date startTime = (Date) inValues.getFieldValue(EdiBizMetafield.EDIPROC_START_TIMESTAMP);
    Date endTime = (Date) inValues.getFieldValue(EdiBizMetafield.EDIPROC_END_TIMESTAMP);
    double duration;

    if (endTime != null) {
      // Long division truncates the duration to whole seconds before it is widened to double; for
      // example, a 2500 ms run gives a duration of 2.0.
      duration = (endTime.getTime() - startTime.getTime()) / 1000;
    } else {
      duration = startTime.getTime() / 1000;
    }

    Long transactions = (Long) inValues.getFieldValue(EdiBizMetafield.EDIPROC_RECORDS_ACTUAL);
    double transpersec = 0;
    // A run shorter than one second has duration 0 and reports 0. For example, 10 records over
    // 4000 ms gives a rate of 2.5, which Math.round returns as the long 3.
    if (duration > 0 && transactions != null) {
      transpersec = transactions / duration;
    }
    return Math.round(transpersec);
  }

  /**
   * Splits milliseconds into minutes, seconds and milliseconds, drops leading zero units and
   * always appends the raw total. For example, 125250 gives "2min 5s 250ms (125250ms)", 1000 gives
   * "1s 0ms (1000ms)", and 0 gives just "(0ms)".
   */
  private static String timeFormat(long inTime) {
    int min = (int) (inTime / 60000L);
    int sec = (int) ((inTime / 1000) % 60);
    int msec = (int) (inTime % 1000);

    StringBuilder sbuf = new StringBuilder(30);
    if (min > 0) {
      sbuf.append(min).append("min ");
    }
    if (sec > 0 || min > 0) {
      sbuf.append(sec).append("s ");
    }
    if (msec > 0 || sec > 0 || min > 0) {
      sbuf.append(msec).append("ms ");
    }
    sbuf.append("(").append(inTime).append("ms)");
    return sbuf.toString();
  }

  private static Object getPartnerGkey(ValueSource inValues) {
    // A job linked to a session takes its partner through that session; otherwise the partner is
    // read through the job's mailbox.
    Serializable sessGkey = (Serializable) inValues.getFieldValue(EdiBizMetafield.EDIJOB_SESSION);
    if (sessGkey != null) {
      MetafieldId partnerId = MetafieldIdFactory.getCompoundMetafieldId(EdiBizMetafield.EDIJOB_SESSION, EdiBizMetafield.EDISESS_TRADING_PARTNER);
      return inValues.getFieldValue(partnerId);
    }
    MetafieldId partnerId = MetafieldIdFactory.getCompoundMetafieldId(EdiBizMetafield.EDIJOB_MAILBOX, EdiField.EDIMLBX_TRADING_PARTNER);
    return inValues.getFieldValue(partnerId);
  }

  private static Object getEdiStngConfigDesc(ValueSource inValues) {
      // The description stays an empty string when the setting has no config id or when the
      // provider finds no config with that id.
      String configDesc ="";
      String configId = (String) inValues.getFieldValue(EdiBizMetafield.EDISTNG_CONFIG_ID);
      if (configId != null) {
          ConfigProvider cp = (ConfigProvider) Roastery.getBean("configProvider");
          Config config = cp.findConfigById(configId);
          if (config != null) {
              PropertyKey descriptionKey = config.getDescriptionKey();
              // The description key is translated in the calling thread's user context.
              configDesc = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext()).getMessageTranslator().getMessage(descriptionKey);
          }
      }
      return configDesc;
  }

  private static final Logger LOGGER = Logger.getLogger(EdiSynthesizer.class);

}
