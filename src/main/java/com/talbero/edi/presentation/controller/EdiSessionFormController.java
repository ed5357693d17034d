/*
 * Drives the EDI session edit form: it wires the trading partner, message direction and message
 * class widgets together, enables an Extract action for saved sessions, and submits the form as a
 * create or an update. configure runs the base build, reads the session gkey from the primary
 * keys, then registers value listeners. Those listeners recompute the list-of-values keys for the
 * message map and mailbox widgets, switch the extension widgets and tabs between Receive and Send
 * modes, and rebuild the predicate widget. The fields _partnerGkey, _sessionGkey and
 * _displayPartner are shared by the constructor, afterValuesAssigned, every listener and the
 * submit command, so whichever of them last writes _partnerGkey decides the partner that is
 * submitted on create.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.EdiQueryUtils;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.IFormButtonView;
import com.talbero.framework.presentation.ui.IPredicateFormWidget;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaMessageCommand;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.view.FrameworkIcons;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * EDI Session Form Controller handles customized lovs and other event message handling events.
 */
@SuppressWarnings("serial")
public class EdiSessionFormController extends FormController {

  /**
   * Inherited override below requires override when attributes assigned.
   */
  @Override
  public void afterValuesAssigned() {
    // The base class assigns the widget values first, so the direction read below reflects the
    // loaded or default value.
    super.afterValuesAssigned();

    // When the form is opened from a partner, the partner gkey arrives as this attribute; the
    // partner widget is hidden and filled, and the gkey is cached so that mailbox lookups and
    // addPartnerToFieldChange use it.
    Object partner = getAttribute("masterRefFieldValue");
    if (partner != null) {
      ICarinaWidget partnerWidget = getFormWidget(EdiField.EDISESS_TRADING_PARTNER);
      if (partnerWidget != null) {
        partnerWidget.setVisible(false);
        _partnerGkey = (Serializable) partner;
        partnerWidget.setValue(_partnerGkey);
      }
    }

    setAttribute("enableTheEnablers", Boolean.FALSE);

    //Enable the additional mailboxes tab when a direction is set
    ICarinaWidget sessDirectionWidget = getFormWidget(EdiField.EDISESS_DIRECTION);
    // A missing direction widget is treated the same as an empty direction.
    EdiMessageDirectionEnum msgDirection = sessDirectionWidget == null ? null :
        (EdiMessageDirectionEnum) sessDirectionWidget.getValue();
    // The condition holds for any non-null direction, so both S and R sessions get the Additional
    // Mailboxes tab enabled here; the direction listener later removes it for R.
    if (EdiMessageDirectionEnum.S.equals(msgDirection) || msgDirection != null) {
      getFormUiProcessor().setTabEnabled(ADDITIONAL_MAILBOXES, true);
    }
  }

  /**
   * Builds a new Controller object.
   */
  public EdiSessionFormController() {
  }

  /**
   * Builds a new Controller object.
   *
   * @param inPartnerGkey   partner gkey
   * @param inDisplayPartner flag to say whether the partner widget shall be visible
   */
  public EdiSessionFormController(final Serializable inPartnerGkey, final boolean inDisplayPartner) {
    _partnerGkey = inPartnerGkey;
    _displayPartner = inDisplayPartner;
  }

  @Override
  protected void configureButtonPane() {
    // The extract button is added disabled and registered under EDI_EXTRACT, so configure can look
    // it up again and enable it only when the saved session qualifies.
    super.configureButtonPane();
    CarinaButton extractButton = PresentationViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_EXTRACT,
        FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
    extractButton.setEnabled(false);
    getFormButtonView().addButton(ArgoUserActions.EDI_EXTRACT, extractButton, FrameworkUserActions.CANCEL);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void configure() {
    // Base class performs most form initialization and building for us.  After this call,
    // the form should be filled out and ready to go.
    super.configure();
    // Locks the partner widget only when the controller was built with inDisplayPartner false.
    disablePartner();
    // The first primary key is the session gkey; a new session has none, so _sessionGkey stays
    // null and the extract and predicate checks below are skipped.
    if (getPrimaryKeys() != null && getPrimaryKeys().length > 0) {
      _sessionGkey = getPrimaryKeys()[0];
    }

    // Listeners are registered only after super.configure, because that is when the form widgets
    // they look up exist.
    createEdiMessageClassListener();

    createEdiMessageDirectionListener();

    createPartnerListener();

    IFormButtonView formView = getFormButtonView();
    _extractButton = formView.getButton(ArgoUserActions.EDI_EXTRACT);

    ICarinaWidget predicateWidget = getFormWidget(EdiBizMetafield.EDISESS_PREDICATE_VAO);
    ICarinaWidget messageClassWidget = getFormWidget(EdiField.EDISESS_MESSAGE_CLASS);
    ICarinaWidget messageDirectionWidget = getFormWidget(EdiField.EDISESS_DIRECTION);

    //
    // Only handling enablement of predicates if this is session screen
    //
    if (_sessionGkey != null) {
      // Direction and class are read from the stored session entity rather than from the widgets,
      // so extract enablement reflects the saved state and not unsaved edits.
      EdiMessageDirectionEnum msgDirection = (EdiMessageDirectionEnum) FrameworkPresentationUtils.getEntityFieldValue(
          "EdiSession",
          _sessionGkey,
          EdiField.EDISESS_DIRECTION);
      EdiMessageClassEnum msgClass = (EdiMessageClassEnum) FrameworkPresentationUtils.getEntityFieldValue("EdiSession",
          _sessionGkey,
          EdiField.EDISESS_MESSAGE_CLASS);

      boolean isSend = EdiMessageDirectionEnum.S.equals(msgDirection);
      boolean grantedBySecurity = FrameworkPresentationUtils.isGrantedBySecurity(ArgoUserActions.EDI_EXTRACT, "EDI009");
      // Example: a saved session with direction S, class MANIFEST and the EDI009 grant enables
      // Extract; the same session with direction R, or with a class outside
      // EXTRACT_MESSAGE_CLASSES, leaves it disabled.
      if (EXTRACT_MESSAGE_CLASSES.contains(msgClass) && isSend && grantedBySecurity) {
        _extractButton.setEnabled(true);
      } else {
        _extractButton.setEnabled(false);
      }

      // For a saved session the predicate widget is rebuilt from the current widget values, so
      // predicates appear without waiting for a value change.
      if (messageClassWidget != null && messageDirectionWidget != null) {
        resetPredicateWidget(predicateWidget,
            (EdiMessageClassEnum) messageClassWidget.getValue(),
            (EdiMessageDirectionEnum) messageDirectionWidget.getValue());
      }
    }

    // The listener is attached even for new sessions, but the button stays disabled there, as set
    // in configureButtonPane.
    _extractButton.addListener(new AbstractCarinaEventListener() {
      @Override
      protected void safeActionPerformed(final CarinaUIEvent inEvent) {
        UserContext userContext = FrameworkPresentationUtils.getUserContext();
        // The server-side extract reports its outcome through the response's message collector
        // rather than by throwing.
        BizResponse response = EdiDelegate.extractSession(userContext, _sessionGkey);

        MessageCollector mc = response.getMessageCollector();
        //Show the response messages to the user and refresh the form once confirmed.
        if (mc.containsMessageLevel(MessageLevel.SEVERE)) {
          MessageDialog.showMessageDialog(mc, EdiPropertyKeys.EXTRACT_FAILURE_MESSAGE_TITLE,
              EdiPropertyKeys.EXTRACT_FAILURE_MESSAGE_TITLE, ButtonTypes.OK, new AbstractCarinaMessageCommand() {
            @Override
            public void safeExecute(final ButtonType inOption) {
              if (ButtonType.OK.equals(inOption)) {
                EdiSessionFormController.this.reassignValuesAndRedrawFormIfNeeded();
              }
            }

            @Override
            public boolean safeCloseOnExecute(final ButtonType inOption) {
              // Returning true closes the dialog once the command has run.
              return true;
            }
          });
        } else if (mc.containsMessage()) {
          MessageDialog.showMessageDialog(mc, EdiPropertyKeys.EXTRACT_WARNINGS_MESSAGE_TITLE,
              EdiPropertyKeys.EXTRACT_WARNINGS_MESSAGE_TITLE, ButtonTypes.OK, new AbstractCarinaMessageCommand() {
            @Override
            public void safeExecute(final ButtonType inOption) {
              if (ButtonType.OK.equals(inOption)) {
                EdiSessionFormController.this.reassignValuesAndRedrawFormIfNeeded();
              }
            }

            @Override
            public boolean safeCloseOnExecute(final ButtonType inOption) {
              return true;
            }
          });
        } else {
          OptionDialog.showInformation(EdiPropertyKeys.EXTRACT_SUCCESSFUL, EdiPropertyKeys.EDI_EXTRACT,
              ButtonTypes.OK, new AbstractCarinaOptionCommand() {
            @Override
            protected void safeExecute(final ButtonType inOption) {
              if (ButtonType.OK.equals(inOption)) {
                EdiSessionFormController.this.reassignValuesAndRedrawFormIfNeeded();
              }
            }
          });
        }
      }
    });
  }


  /**
   * {@inheritDoc} This method reassigns original values
   */
  @Override
  protected void reassignValuesAndRedrawFormIfNeeded() {

    ValueHolder vao;
    try {
      // Reloads the stored entity and makes its values the form's original values, so a redraw
      // after extract shows the server state; a checked BizViolation is rethrown wrapped as
      // BizFailure.
      vao = fetchCurrentValues(getEntityGkey());
      // copy the values from the vao into the widgets
      setOriginalValues(vao);
    } catch (BizViolation inBizViolation) {
      throw BizFailure.wrap(inBizViolation);
    }

    // The base redraw runs only after the originals have been replaced, so it works from the
    // refreshed values.
    super.reassignValuesAndRedrawFormIfNeeded();
  }

  /**
   * Enabling and disabling the EDI messagemap and selected predicate given selection of a message class and message direction.
   */
  private void createEdiMessageClassListener() {

    // Registration is skipped when the form has no message class widget.
    ICarinaWidget msgClassWidget = getFormWidget(EdiField.EDISESS_MESSAGE_CLASS);
    if (msgClassWidget != null) {
      msgClassWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
        @Override
        public void safeValueChanged(final CarinaFormValueEvent inEvent) {
          try {
            // The message map widget may be absent; it is checked for null before its LOV key is
            // changed.
            ICarinaLovWidget msgMapWidget = (ICarinaLovWidget) getFormWidget(EdiField.EDISESS_MSG_MAP);

            //Get msg class and setLovKey
            EdiMessageClassEnum msgClass = (EdiMessageClassEnum) msgClassWidget.getValue();
            if (msgClass != null) {
              ICarinaWidget directionWidget = getFormWidget(EdiField.EDISESS_DIRECTION);
              EdiMessageDirectionEnum direction = directionWidget == null ? null :
                  (EdiMessageDirectionEnum) directionWidget.getValue();

              if (direction != null && msgMapWidget != null) {
                // Example: class MANIFEST with direction S sets the message map choices to the
                // maps that EdiQueryUtils returns for that pair; if either value is null, the
                // previous LOV key is kept.
                msgMapWidget.setLovKey(LovKeyFactory.valueOf(EdiQueryUtils.getMessageMapsForMessageClass(msgClass, direction)));
              }
            }

            // The direction widget is fetched again because the earlier lookup is scoped to the
            // non-null class branch.
            ICarinaWidget directionWidget = getFormWidget(EdiField.EDISESS_DIRECTION);

            ICarinaWidget predicateWidget = getFormWidget(EdiBizMetafield.EDISESS_PREDICATE_VAO);

            // Runs even when the class is null, which makes resetPredicateWidget clear the
            // predicate value.
            resetPredicateWidget(predicateWidget, (EdiMessageClassEnum) msgClassWidget.getValue(),
                (EdiMessageDirectionEnum) (directionWidget != null?directionWidget.getValue():null));

          } catch (Exception e) {
            // Any failure is logged and swallowed, so a bad lookup does not break the value change
            // event.
            LOGGER.error("createEdiMsgTypeListener.actionPerformed failed with: " + e);
          }
        }
      });
    }

  }

  /**
   * Enabling and disabling certain widgets given selection of a message direction.
   */
  private void createEdiMessageDirectionListener() {

    // Every widget is looked up once at registration and captured by the listener, so each value
    // change reuses the same references.
    ICarinaWidget sessDirectionWidget = getFormWidget(EdiField.EDISESS_DIRECTION);
    ICarinaWidget msgClassWidget = getFormWidget(EdiField.EDISESS_MESSAGE_CLASS);
    ICarinaLovWidget msgMapWidget = (ICarinaLovWidget) getFormWidget(EdiField.EDISESS_MSG_MAP);
    ICarinaLovWidget mlbxNameWidget = (ICarinaLovWidget) getFormWidget(EdiBizMetafield.EDI_MLBX_TABLE_KEY);
    ICarinaWidget autoPostWidget = getFormWidget(EdiField.EDISESS_IS_AUTO_POSTED);
    ICarinaWidget predicateWidget = getFormWidget(EdiBizMetafield.EDISESS_PREDICATE_VAO);

    //These widgets are enabled on Receive Sessions.
    final ICarinaWidget loadExtenWidget = getFormWidget(EdiField.EDISESS_LOAD_EXTENSION);
    final ICarinaWidget postExtenWidget = getFormWidget(EdiField.EDISESS_POST_EXTENSION);

    //This widget is available on Send Sessions.
    final ICarinaWidget extractExtenWidget = getFormWidget(EdiField.EDISESS_EXTRACT_EXTENSION);

    //This widget is available on Receive Sessions.
    final ICarinaWidget intNbrChkFlagWidget = getFormWidget(EdiField.EDISESS_INTER_NUM_CHK_FLAG);

    if (sessDirectionWidget != null) {
      sessDirectionWidget.addFormValueListener(new AbstractCarinaFormValueListener() {

        // Belongs to this listener instance only and is overwritten on each event.
        private EdiMessageDirectionEnum _msgDirection;

        @Override
        public void safeValueChanged(final CarinaFormValueEvent inEvent) {
          if (msgMapWidget != null) {
            EdiMessageClassEnum msgClass = null;
            if (msgClassWidget != null) {
              msgClass = (EdiMessageClassEnum) msgClassWidget.getValue();
            }
            _msgDirection = (EdiMessageDirectionEnum) sessDirectionWidget.getValue();

            if (msgClass != null && _msgDirection != null) {
              msgMapWidget.setLovKey(LovKeyFactory.valueOf(EdiQueryUtils.getMessageMapsForMessageClass(msgClass, _msgDirection)));
            }
          }

          if (mlbxNameWidget != null) {
            // When the partner was not supplied, it is loaded once from the saved session and
            // cached in the shared field, which later events and submit then reuse.
            if (_partnerGkey == null && _sessionGkey != null) {
              _partnerGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue(
                  "EdiSession", _sessionGkey, EdiField.EDISESS_TRADING_PARTNER);
            }
            if (_partnerGkey != null) {
              _msgDirection = (EdiMessageDirectionEnum) sessDirectionWidget.getValue();
              if (_msgDirection != null) {
                mlbxNameWidget.setLovKey(LovKeyFactory.valueOf(EdiQueryUtils.getMailboxesForPartner(_partnerGkey,
                    _msgDirection)));
              }
            }
          }
          // The direction is read again here so the mode switch below works even when the map and
          // mailbox widgets are absent.
          _msgDirection = (EdiMessageDirectionEnum) sessDirectionWidget.getValue();

          // Receive mode enables the auto-post, load and post extension widgets and disables the
          // extract extension.
          if (EdiMessageDirectionEnum.R.equals(_msgDirection)) {
            if (autoPostWidget != null) {
              autoPostWidget.setEnabled(true);
            }

            if (loadExtenWidget != null) {
              loadExtenWidget.setEnabled(true);
            }

            if (postExtenWidget != null) {
              postExtenWidget.setEnabled(true);
            }

            if (extractExtenWidget != null) {
              extractExtenWidget.setEnabled(false);
            }

            // The tabs are touched only when the form contains the mailbox table widget.
            if (getFormWidget(EdiGuiMetafield.EDI_MLBX_TABLE_KEY) != null) {
              //When direction is Receive, remove Additional Mailboxes Tab
              //and select the Settings tab
              getFormUiProcessor().removeTab(ADDITIONAL_MAILBOXES);
              getFormUiProcessor().selectTab(SETTINGS);
            }

            // enableOrDisable also sets the value to null before enabling, so the inter-number
            // check flag is cleared on every switch to R.
            enableOrDisable(intNbrChkFlagWidget, true, null);
          }

          // Send mode clears and disables the receive-only widgets (auto-post, load, post,
          // inter-number check) and enables the extract extension, whose value is kept.
          if (EdiMessageDirectionEnum.S.equals(_msgDirection)) {
            enableOrDisable(autoPostWidget, false, null);
            if (extractExtenWidget != null) {
              extractExtenWidget.setEnabled(true);
            }
            enableOrDisable(loadExtenWidget, false, null);
            enableOrDisable(postExtenWidget, false, null);

            enableOrDisable(intNbrChkFlagWidget, false, null);

            if (getFormWidget(EdiGuiMetafield.EDI_MLBX_TABLE_KEY) != null) {
              //When direction is Send, Enable Additional Mailboxes Tab
              //and redraw form
              getFormUiProcessor().setTabEnabled(ADDITIONAL_MAILBOXES, true);
              // The form is redrawn so the re-enabled tab is shown.
              getFormUiProcessor().redrawForm();
            }
          }

          // Predicates are rebuilt for every direction change; only S with a class that has
          // mapping and predicate fields leaves the widget enabled.
          resetPredicateWidget(predicateWidget, (EdiMessageClassEnum) (msgClassWidget != null?msgClassWidget.getValue():null), _msgDirection);
        }
      });
    }
  }

  /**
   * Reload the mailboxes in EDI Sessions Form for a given Trading Partner.
   */
  private void createPartnerListener() {
    // With the partner widget hidden or locked, its value cannot change, so no listener is needed.
    if (!_displayPartner) {
      return;
    }

    ICarinaWidget sessDirectionWidget = getFormWidget(EdiField.EDISESS_DIRECTION);
    ICarinaLovWidget mlbxNameWidget = (ICarinaLovWidget) getFormWidget(EdiBizMetafield.EDI_MLBX_TABLE_KEY);
    ICarinaWidget partnerWidget = getFormWidget(EdiField.EDISESS_TRADING_PARTNER);

    if (partnerWidget != null) {
      partnerWidget.addFormValueListener(new AbstractCarinaFormValueListener() {

        private EdiMessageDirectionEnum _msgDirection;

        @Override
        public void safeValueChanged(final CarinaFormValueEvent inEvent) {
          // The shared partner gkey follows the widget, null included; a null partner leaves the
          // mailbox LOV key unchanged.
          _partnerGkey = (Serializable) partnerWidget.getValue();
          if (_partnerGkey != null) {
            if (sessDirectionWidget != null) {
              _msgDirection = (EdiMessageDirectionEnum) sessDirectionWidget.getValue();
              // Both a direction and a mailbox widget are needed, because the mailbox query takes
              // the partner and the direction together.
              if (_msgDirection != null && mlbxNameWidget != null) {
                mlbxNameWidget.setLovKey(LovKeyFactory.valueOf(EdiQueryUtils.getMailboxesForPartner(
                    _partnerGkey, _msgDirection)));
              }
            }
          }
        }
      });
    }
  }

  private static void enableOrDisable(final ICarinaWidget inFormWidget, final boolean inEnable,
                                      final Object inValue) {
    // A null widget is ignored, so callers can pass optional widgets directly.
    if (inFormWidget == null) {
      return;
    }
    // Apply the value before applying the state change.
    inFormWidget.setValue(inValue);
    // The value is applied first and the enabled state second, so the value is set even on a
    // widget that is then disabled.
    inFormWidget.setEnabled(inEnable);
  }

  /**
   * Creates the command that submits the form data.
   *
   * @return command
   */
  public ISubmitFormCommand getCreateUpdateDataCommand() {
    // Submission chooses the delegate call by form action: CREATE creates a session, and any other
    // action updates the entity shown in the form.
    return new SubmitFormCommand(this, createSubmitFormListener()) {
      @Override
      @NotNull
      public BizResponse submit(final String inEntityName, final Serializable inEntityGkey, final FieldChanges inOutFieldChanges) {
        if (FormAction.CREATE.equals(getFormAction())) {
          // The partner is added only on create; updates send the field changes unchanged.
          EdiSessionFormController.this.addPartnerToFieldChange(inOutFieldChanges);
          BizResponse response =
              EdiDelegate.createEdiSession(FrameworkPresentationUtils.getUserContext(), inOutFieldChanges);
          return response;
        } else {
          BizResponse response =
              EdiDelegate.updateEdiSession(FrameworkPresentationUtils.getUserContext(), EdiSessionFormController.this.getEntityGkey(), inOutFieldChanges);
          return response;
        }
      }
    };
  }

  private void addPartnerToFieldChange(final FieldChanges inOutChanges) {
    // The cached partner takes priority over the widget; without either, no partner field change
    // is added.
    if (_partnerGkey != null) {
      inOutChanges.setFieldChange(EdiField.EDISESS_TRADING_PARTNER, _partnerGkey);
    } else {
      ICarinaWidget partnerWidget = getFormWidget(EdiField.EDISESS_TRADING_PARTNER);
      if (partnerWidget != null) {
        inOutChanges.setFieldChange(EdiField.EDISESS_TRADING_PARTNER, partnerWidget.getValue());
      }
    }
  }

  /**
   * Example: direction S and a class with a mapping class name and two predicate fields sets those
   * fields and enables the widget; direction R clears the value; S with a class that has no
   * mapping class name leaves the widget reset and disabled but keeps its value.
   */
  private static void resetPredicateWidget(final ICarinaWidget inPredicateWidget, EdiMessageClassEnum inMsgClass,
                                           EdiMessageDirectionEnum inMsgDirection) {
    if (inPredicateWidget == null) {
      return;
    }
    //Cast widget to a predicate widget
    IPredicateFormWidget predicateWidget = IPredicateFormWidget.castPredicateFormWidget(inPredicateWidget);

    //Reset predicate fields and disable the widget until it is determined whether or not it should be enabled
    if (predicateWidget != null) {
      // Reset to no fields and disabled first, so every path that does not re-enable ends in that
      // state.
      predicateWidget.setPredicateFields(null, Boolean.FALSE);
      predicateWidget.setEnabled(false);

      // Set the predicate fields of the message class and set enabled if the
      // direction is Send.  If it is receive, we will not be enabling the predicates
      if (EdiMessageDirectionEnum.S.equals(inMsgDirection) && inMsgClass != null) {
        // Predicates are offered only for classes that report a mapping class name and at least
        // one predicate field.
        if (inMsgClass.getMappingClassName() != null) {
          MetafieldIdList fields = inMsgClass.getPredicateFields();
          if (fields != null && fields.getSize() > 0) {
            predicateWidget.setPredicateFields(fields, Boolean.TRUE);
            predicateWidget.setEnabled(true);
          }
        }
      } else {
        //Otherwise we need to null the predicates
        inPredicateWidget.setValue(null);
      }
    } else {
      // A widget that cannot act as a predicate widget just has its value cleared.
      inPredicateWidget.setValue(null);
    }
  }

  private void disablePartner() {
    // Only a controller built with inDisplayPartner false locks the partner widget.
    if (_displayPartner) {
      return;
    }
    ICarinaWidget partnerWidget = getFormWidget(EdiField.EDISESS_TRADING_PARTNER);
    if (partnerWidget != null) {
      partnerWidget.setEnabled(false);
    }
  }
  /**
   * Defaults to true, so the no-argument constructor shows an editable partner widget.
   */
  private boolean _displayPartner = true;
  /**
   * Written by the constructor, afterValuesAssigned, the direction listener and the partner
   * listener, and read on create submit and in mailbox lookups.
   */
  private Serializable _partnerGkey;

  /**
   * Null until configure finds a primary key, which means a new, unsaved session.
   */
  private Serializable _sessionGkey;

  /**
   * Set in configure from the button view and used by the extract enablement check and its click
   * listener.
   */
  private CarinaButton _extractButton;

  /**
   * Tab identifiers passed to the form UI processor to enable, remove or select tabs.
   */
  private static final String ADDITIONAL_MAILBOXES = "AdditionalMailboxes";
  private static final String SETTINGS = "Settings";

  private static final Logger LOGGER = Logger.getLogger(EdiSessionFormController.class);

  /**
   * Message classes for which a saved Send session may be extracted; filled once by the static
   * block below and only read afterwards.
   */
  private static final Set<EdiMessageClassEnum> EXTRACT_MESSAGE_CLASSES = new HashSet<EdiMessageClassEnum>();
  static  {
    EXTRACT_MESSAGE_CLASSES.add(EdiMessageClassEnum.ACTIVITY);
    EXTRACT_MESSAGE_CLASSES.add(EdiMessageClassEnum.ACKNOWLEDGEMENT);
    EXTRACT_MESSAGE_CLASSES.add(EdiMessageClassEnum.INVENTORY);
    EXTRACT_MESSAGE_CLASSES.add(EdiMessageClassEnum.VESSELACTIVITY);
    EXTRACT_MESSAGE_CLASSES.add(EdiMessageClassEnum.MANIFEST);
    EXTRACT_MESSAGE_CLASSES.add(EdiMessageClassEnum.VERMAS);
    EXTRACT_MESSAGE_CLASSES.add(EdiMessageClassEnum.INVOICE);
  }


}
