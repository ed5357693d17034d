/*
 * Drives the EDI job-definition form by showing, hiding, enabling and reloading widgets as the
 * user edits. configure runs the parent setup and sets the cron widget's starting visibility from
 * the current frequency. It then attaches three value listeners. The frequency listener swaps the
 * visible scheduling fields. The job-class listener switches between the session and mailbox
 * fields, reloads the session list and adds or removes the reprocess tab. The partner listener
 * reloads the session and mailbox lists for the chosen partner. The class listener, reprocessTab
 * and afterValuesAssigned share one flag, _reprocessTabInitialized, which decides whether
 * removeTab is called.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoJobField;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.JobFrequencyEnum;
import com.talbero.argo.presentation.controller.DefaultJobDefinitionFormController;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.EdiQueryUtils;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class EdiJobDefinitionFormController extends DefaultJobDefinitionFormController {

  @Override
  protected void configure() {
    super.configure();
    // The partner metafield goes to setFieldsToIgnore, yet its widget is still looked up and given
    // a listener below.
    setFieldsToIgnore(new MetafieldIdList(new MetafieldId[]{EdiBizMetafield.EDIJOB_PARTNER}));
    ICarinaWidget cronExpWidget = getFormWidget(ArgoJobField.JOBDEF_EXPRESSION);
    // The cron widget is visible only when the frequency widget already holds CRON_EXPRESSION; a
    // missing frequency widget or a null value hides it. Other schedule fields stay as the parent
    // left them until the frequency changes.
    if (cronExpWidget != null) {
      ICarinaWidget frequencyWidget = getFormWidget(ArgoJobField.JOBDEF_FREQUENCY);
      JobFrequencyEnum frequency = frequencyWidget == null ? null : (JobFrequencyEnum) frequencyWidget.getValue();
      cronExpWidget.setVisible(JobFrequencyEnum.CRON_EXPRESSION.equals(frequency));
    }

    // Each listener looks up its widgets once and captures them in final locals, so a widget that
    // is absent at this point is skipped for the life of the form.
    createEdiJobClassListener();
    createEdiPartnerListener();
    createFrequencyListener();
  }

  /**
   * Syncs the flag with the loaded class value. InboundSession or CommunicationSession set it to
   * false, so a later switch between those two classes does not call removeTab. Any other value,
   * including null, leaves it unchanged.
   */
  private void reprocessTab() {
    ICarinaWidget classNameWidget = getFormWidget(EdiGuiMetafield.EDIJOB_CLASS_NAME);
    EdiSchedulerClassNameEnum className = classNameWidget == null ? null : (EdiSchedulerClassNameEnum) classNameWidget.getValue();
    if (className != null && (EdiSchedulerClassNameEnum.InboundSession.equals(className) ||
                              EdiSchedulerClassNameEnum.CommunicationSession.equals(className))) {
      _reprocessTabInitialized = false;
    }
  }

   @Override
   protected void afterValuesAssigned() {
     super.afterValuesAssigned();
     reprocessTab();
     // The flag is synced before a tab is selected. This tab name is a plain literal, while the
     // other tab names here are translated from property keys.
     getFormUiProcessor().selectTab("Execution_Logs");
   }

  /**
   * Every non-null, non-ON_DEMAND branch first hides the whole schedule set and then shows only
   * its own fields, so nothing from the previous frequency lingers. For example, going from
   * BY_DAY_OF_MONTH to BY_DAY_OF_WEEK hides DAYS_OF_MONTH and shows WEEKDAYS. ON_DEMAND or null
   * only hides.
   */
  private void updateScheduleCardPane(JobFrequencyEnum inFrequency) {
    if (!JobFrequencyEnum.ON_DEMAND.equals(inFrequency) && inFrequency != null) {
      if (JobFrequencyEnum.BY_DAY_OF_WEEK.equals(inFrequency)) {
        hideOnDemandFields();

        for (MetafieldId mfid : SHOW_WEEK_DAY_FIELDS) {
          ICarinaWidget carinaWidget = getFormWidget(mfid);
          if (carinaWidget != null) {
            carinaWidget.setVisible(true);
          }
        }
      } else if (JobFrequencyEnum.BY_DAY_OF_MONTH.equals(inFrequency)) {
        hideOnDemandFields();

        for (MetafieldId mfid : SHOW_DAYS_OF_MONTH_FIELDS) {
          ICarinaWidget carinaWidget = getFormWidget(mfid);
          if (carinaWidget != null) {
            carinaWidget.setVisible(true);
          }
        }
      } else if (JobFrequencyEnum.CRON_EXPRESSION.equals(inFrequency)) {
        hideOnDemandFields();

        for (MetafieldId mfid : SHOW_CRON_EXPRESSION_FIELDS) {
          ICarinaWidget carinaWidget = getFormWidget(mfid);
          if (carinaWidget != null) {
            carinaWidget.setVisible(true);
          }
        }
      } else {
        hideOnDemandFields();

        for (MetafieldId mfid : SHOW_DAILY_FREAQUENCY_FIELDS) {
          ICarinaWidget carinaWidget = getFormWidget(mfid);
          if (carinaWidget != null) {
            carinaWidget.setVisible(true);
          }
        }
      }
    } else {
      hideOnDemandFields();
    }
    // The form is redrawn so the visibility changes take effect, then the tab whose title is the
    // translated scheduling pane title is selected.
    getFormUiProcessor().redrawForm();
    getFormUiProcessor().selectTab(FrameworkPresentationUtils.getTranslation(ArgoPropertyKeys.SCHEDULING_PANE_TITLE));
  }

  private void hideOnDemandFields() {
    // Hides every field in HIDE_SCHEDULE_FIELDS, skipping any that have no widget on this form.
    for (MetafieldId mfid : HIDE_SCHEDULE_FIELDS) {
      ICarinaWidget carinaWidget = getFormWidget(mfid);
      if (carinaWidget != null) {
        carinaWidget.setVisible(false);
      }
    }
  }

  private void createFrequencyListener() {
    final ICarinaWidget freqyencyWidget = getFormWidget(ArgoJobField.JOBDEF_FREQUENCY);
    if (freqyencyWidget != null) {
      freqyencyWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
        @Override
        protected void safeValueChanged(CarinaFormValueEvent inEvent) {
          Object frequency = freqyencyWidget.getValue();
          // A cleared frequency is ignored, so the null branch of updateScheduleCardPane is never
          // reached from this listener and the visible fields stay as they were.
          if (frequency != null) {
            updateScheduleCardPane((JobFrequencyEnum) frequency);
          }
        }
      });
    }
  }

  private void createEdiJobClassListener() {
    final ICarinaWidget classNameWidget = getFormWidget(EdiGuiMetafield.EDIJOB_CLASS_NAME);
    final ICarinaWidget sessNameWidget = getFormWidget(EdiGuiMetafield.EDIJOB_SESSION);
    final ICarinaWidget mlbxNameWidget = getFormWidget(EdiGuiMetafield.EDIJOB_MAILBOX);

    final ICarinaWidget partnerNameWidget = getFormWidget(EdiBizMetafield.EDIJOB_PARTNER);

    if (classNameWidget != null) {
      classNameWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
        @Override
        protected void safeValueChanged(CarinaFormValueEvent inEvent) {
          try {
            EdiSchedulerClassNameEnum className = (EdiSchedulerClassNameEnum) classNameWidget.getValue();
            // With no partner widget the key is null, and null is passed to the session queries
            // below.
            Serializable partnerGkey = partnerNameWidget != null ? (Serializable) partnerNameWidget.getValue() : null;
            String tabName = FrameworkPresentationUtils.getTranslation(EdiPropertyKeys.REPROCESS_PANE_TITLE);
            // CommunicationSession disables and clears the session field and enables the mailbox
            // field. Every other class, including null, does the reverse.
            if (EdiSchedulerClassNameEnum.CommunicationSession.equals(className)) {
              if (sessNameWidget != null) {
                sessNameWidget.setEnabled(false);
              }
              if (sessNameWidget != null) {
                sessNameWidget.setValue(null);
              }
              if (mlbxNameWidget != null) {
                mlbxNameWidget.setEnabled(true);
              }
            } else {

              DomainQuery sess = null;
              IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(sess);

              // InboundSession and ReprocessSession list sessions with direction R.
              // OutboundSession lists non-carrier-based sessions with direction S. Any other class
              // leaves sess null, so the session list and its value are kept.
              if (EdiSchedulerClassNameEnum.InboundSession.equals(className) || EdiSchedulerClassNameEnum.ReprocessSession.equals(className)) {
                sess = EdiQueryUtils.getSessions(partnerGkey, EdiMessageDirectionEnum.R);
              } else if (EdiSchedulerClassNameEnum.OutboundSession.equals(className)) {
                sess = EdiQueryUtils.getNonCarrierBasedEdiSessions(partnerGkey, EdiMessageDirectionEnum.S);
              }
              if (sess != null) {
                lovKey = LovKeyFactory.valueOf(sess);
                if ((ICarinaLovWidget) sessNameWidget != null) {
                  ((ICarinaLovWidget) sessNameWidget).setLovKey(lovKey);
                  sessNameWidget.setValue(null);
                }
              }
              if (mlbxNameWidget != null) {
                mlbxNameWidget.setEnabled(false);
                mlbxNameWidget.setValue(null);
              }
              if (sessNameWidget != null) {
                sessNameWidget.setEnabled(true);
              }
            }
            // removeTab runs only while the flag is true, so the tab is removed once per switch
            // into InboundSession or CommunicationSession. Example: Outbound sets the flag to true
            // and enables the tab. Switching to Inbound removes the tab and sets the flag to
            // false. Switching on to Communication then skips removeTab. Every other class, null
            // included, sets the flag back to true and enables and redraws the tab.
            if (EdiSchedulerClassNameEnum.InboundSession.equals(className) ||
                    EdiSchedulerClassNameEnum.CommunicationSession.equals(className)) {
              if (_reprocessTabInitialized) {
                getFormUiProcessor().removeTab(tabName);
              }
              _reprocessTabInitialized = false;
            } else {
              _reprocessTabInitialized = true;
              getFormUiProcessor().setTabEnabled(tabName, true);
              getFormUiProcessor().redrawForm();
            }
          } catch (Exception e) {
            LOGGER.error("createEdiJobClassListener.safeValueChanged failed with: ", e);
          }
        }
      });
    }
  }

  private void createEdiPartnerListener() {
    final ICarinaWidget sessNameWidget = getFormWidget(EdiGuiMetafield.EDIJOB_SESSION);
    final ICarinaWidget mlbxNameWidget = getFormWidget(EdiGuiMetafield.EDIJOB_MAILBOX);

    final ICarinaWidget partnerNameWidget = getFormWidget(EdiBizMetafield.EDIJOB_PARTNER);
    final ICarinaWidget classNameWidget = getFormWidget(EdiGuiMetafield.EDIJOB_CLASS_NAME);

    if (partnerNameWidget != null) {
      partnerNameWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
        @Override
        protected void safeValueChanged(CarinaFormValueEvent inEvent) {
          try {
            Serializable partnerGkey = (Serializable) partnerNameWidget.getValue();
            EdiSchedulerClassNameEnum className = (EdiSchedulerClassNameEnum) (classNameWidget != null ? classNameWidget.getValue() : null);
            // For classes other than CommunicationSession, the session list is rebuilt from the
            // new partner using the same class-to-query mapping as the class listener.
            if (!EdiSchedulerClassNameEnum.CommunicationSession.equals(className)) {
              DomainQuery sess = null;

              if (EdiSchedulerClassNameEnum.InboundSession.equals(className) ||
                      EdiSchedulerClassNameEnum.ReprocessSession.equals(className)) {
                sess = EdiQueryUtils.getSessions(partnerGkey, EdiMessageDirectionEnum.R);
              } else if (EdiSchedulerClassNameEnum.OutboundSession.equals(className)) {
                sess = EdiQueryUtils.getNonCarrierBasedEdiSessions(partnerGkey, EdiMessageDirectionEnum.S);
              }

              if (sess != null && sessNameWidget != null) {
                IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(sess);
                ((ICarinaLovWidget) sessNameWidget).setLovKey(lovKey);
                sessNameWidget.setValue(null);
              }
            }

            // A null class also passes the check above but matches neither branch there. This
            // block gives it sessions for the partner with no direction filter.
            if (className == null) {
              DomainQuery sess = EdiQueryUtils.getSessions(partnerGkey, null);
              if (sess != null && sessNameWidget != null) {
                IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(sess);
                ((ICarinaLovWidget) sessNameWidget).setLovKey(lovKey);
                sessNameWidget.setValue(null);
              }
            }
            // The mailbox list is rebuilt for the new partner and its value cleared whatever the
            // class, so a mailbox chosen for the previous partner does not carry over.
            DomainQuery mlbxs = EdiQueryUtils.getMailboxes(partnerGkey);
            IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(mlbxs);
            if (mlbxNameWidget != null) {
              ((ICarinaLovWidget) mlbxNameWidget).setLovKey(lovKey);
              mlbxNameWidget.setValue(null);
            }
          } catch (Exception e) {
            LOGGER.error("createEdiPartnerListener.safeValueChanged failed with: " + e);
          }
        }
      });
    }
  }

  /**
   * Covers every field in the four show sets below, plus JOBDEF_REPEAT_COUNT, which no show set
   * contains. Once hidden here, that field is never made visible again by this controller.
   */
  private static final MetafieldId[] HIDE_SCHEDULE_FIELDS = {
          ArgoJobField.JOBDEF_LIFE_START_DATE,
          ArgoJobField.JOBDEF_LIFE_END_DATE,
          ArgoJobField.JOBDEF_HOURS,
          ArgoJobField.JOBDEF_MINUTES,
          ArgoJobField.JOBDEF_REPEAT_INTERVAL_DAY,
          ArgoJobField.JOBDEF_REPEAT_INTERVAL_HOUR,
          ArgoJobField.JOBDEF_EXPRESSION,
          ArgoJobField.JOBDEF_IS_ON_CLOSEST_WORKDAY,
          ArgoJobField.JOBDEF_REPEAT_INTERVAL_MIN,
          ArgoJobField.JOBDEF_REPEAT_COUNT,
          ArgoJobField.JOBDEF_DAYS_OF_MONTH,
          ArgoJobField.JOBDEF_WEEKDAYS,
          ArgoJobField.JOBDEF_IS_ON_LAST_DEFINED_WEEKDAY_OF_MONTH,
          ArgoBizMetafield.JOBDEF_MONTHLY_OCCURRENCE,
          ArgoJobField.JOBDEF_IS_AT_LAST_DAY_OF_MONTH
  };

  /**
   * Shown for any non-null frequency other than ON_DEMAND, BY_DAY_OF_WEEK, BY_DAY_OF_MONTH and
   * CRON_EXPRESSION.
   */
  private static final MetafieldId[] SHOW_DAILY_FREAQUENCY_FIELDS = {
          ArgoJobField.JOBDEF_LIFE_START_DATE,
          ArgoJobField.JOBDEF_LIFE_END_DATE,
          ArgoJobField.JOBDEF_HOURS,
          ArgoJobField.JOBDEF_MINUTES,
          ArgoJobField.JOBDEF_REPEAT_INTERVAL_HOUR,
          ArgoJobField.JOBDEF_REPEAT_INTERVAL_MIN
  };

  /**
   * The daily fields plus the weekday and monthly-occurrence fields.
   */
  private static final MetafieldId[] SHOW_WEEK_DAY_FIELDS = {
          ArgoJobField.JOBDEF_WEEKDAYS,
          ArgoBizMetafield.JOBDEF_MONTHLY_OCCURRENCE,
          ArgoJobField.JOBDEF_IS_ON_LAST_DEFINED_WEEKDAY_OF_MONTH,
          ArgoJobField.JOBDEF_LIFE_START_DATE,
          ArgoJobField.JOBDEF_LIFE_END_DATE,
          ArgoJobField.JOBDEF_HOURS,
          ArgoJobField.JOBDEF_MINUTES,
          ArgoJobField.JOBDEF_REPEAT_INTERVAL_HOUR,
          ArgoJobField.JOBDEF_REPEAT_INTERVAL_MIN
  };

  /**
   * The daily fields plus the day-of-month fields and the day repeat interval.
   */
  private static final MetafieldId[] SHOW_DAYS_OF_MONTH_FIELDS = {
          ArgoJobField.JOBDEF_DAYS_OF_MONTH,
          ArgoJobField.JOBDEF_IS_AT_LAST_DAY_OF_MONTH,
          ArgoJobField.JOBDEF_IS_ON_CLOSEST_WORKDAY,
          ArgoJobField.JOBDEF_LIFE_START_DATE,
          ArgoJobField.JOBDEF_LIFE_END_DATE,
          ArgoJobField.JOBDEF_HOURS,
          ArgoJobField.JOBDEF_MINUTES,
          ArgoJobField.JOBDEF_REPEAT_INTERVAL_HOUR,
          ArgoJobField.JOBDEF_REPEAT_INTERVAL_MIN,
          ArgoJobField.JOBDEF_REPEAT_INTERVAL_DAY
  };

  /**
   * Only the life-span dates and the expression; hours, minutes and repeat intervals stay hidden.
   */
  private static final MetafieldId[] SHOW_CRON_EXPRESSION_FIELDS = {
          ArgoJobField.JOBDEF_LIFE_START_DATE,
          ArgoJobField.JOBDEF_LIFE_END_DATE,
          ArgoJobField.JOBDEF_EXPRESSION
  };
  private static final Logger LOGGER = Logger.getLogger(EdiJobDefinitionFormController.class);
  /**
   * Starts true, so the first switch to InboundSession or CommunicationSession removes the
   * reprocess tab unless afterValuesAssigned has already cleared the flag.
   */
  private boolean _reprocessTabInitialized = true;
}
