/*
 * Registers one resolver per target class, each turning an imported property's string value into
 * an object of that class. Every resolver returns a non-null result or throws a BizViolation.
 * Values that fail to parse, or that name no known enum constant, give invalidValue. Lookups of
 * message maps, filters, mailboxes, sessions and trading partners that find nothing give
 * badReference instead. The scheduler class resolver also accepts four legacy names before trying
 * the enum's own lookup.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.snx.AbstractPropertyResolverProvider;
import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.argo.business.snx.IPropertyResolver;
import com.talbero.argo.util.IPropertyResolverRegistry;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.util.BizViolation;

public class EdiPropertyResolverProvider extends AbstractPropertyResolverProvider {

	/**
	 * These four legacy names are tried only by the EdiSchedulerClassNameEnum resolver, and before
	 * the enum lookup.
	 */
	public static final String COMMUNICATION_SESSION = "COMMUNICATION_SESSION";
	public static final String INBOUND_SESSION = "INBOUND_SESSION";
	public static final String OUTBOUND_SESSION = "OUTBOUND_SESSION";
	public static final String REPROCESS_SESSION = "REPROCESS_SESSION";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talbero.argo.business.snx.AbstractPropertyResolverProvider#register(com.talbero.argo.util.IPropertyResolverRegistry)
	 */
	@Override
	public void register(IPropertyResolverRegistry inRegistry) {

		// Registered for Byte and parses the string as a decimal byte. A null or unparsable value
		// gives invalidValue.
		inRegistry.put(Byte.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				final Byte value;
				try {
					// Byte.valueOf accepts an optional sign and decimal digits within -128..127,
					// so "-5" resolves, while "200" and "12.5" throw NumberFormatException.
					value = Byte.valueOf(inPropertyValue);
				} catch (NumberFormatException e) {
					throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
				}
				return value;
			}
		});
		inRegistry.put(EdiMessageClassEnum.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				// A null result from getEnum becomes invalidValue, so this resolver never returns
				// null; the other enum resolvers follow the same rule.
				final EdiMessageClassEnum message = EdiMessageClassEnum.getEnum(inPropertyValue);
				if (message == null) {
					throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
				}
				return message;
			}
		});
		inRegistry.put(EdiMessageDirectionEnum.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				final EdiMessageDirectionEnum dir = EdiMessageDirectionEnum.getEnum(inPropertyValue);
				if (dir == null) {
					throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
				}
				return dir;
			}
		});
		inRegistry.put(EdiCommunicationTypeEnum.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				final EdiCommunicationTypeEnum commType = EdiCommunicationTypeEnum.getEnum(inPropertyValue);
				if (commType == null) {
					throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
				}
				return commType;
			}
		});
		inRegistry.put(EdiMessageMap.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				// Entity types are looked up by the given value; a miss is reported as
				// badReference rather than invalidValue.
				final EdiMessageMap map = EdiMessageMap.find(inPropertyValue);
				if (map == null) {
					throw AbstractSnxEntityImporter.badReference(inPropertyName, inPropertyValue);
				}
				return map;
			}
		});
		inRegistry.put(EdiMessageStandardEnum.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				final EdiMessageStandardEnum standard = EdiMessageStandardEnum.getEnum(inPropertyValue);
				if (standard == null) {
					throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
				}
				return standard;
			}
		});
		inRegistry.put(EdiMessageAgencyEnum.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				final EdiMessageAgencyEnum agency = EdiMessageAgencyEnum.getEnum(inPropertyValue);
				if (agency == null) {
					throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
				}
				return agency;
			}
		});

		inRegistry.put(EdiSchedulerClassNameEnum.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				EdiSchedulerClassNameEnum className = null;
				// The constant's equals is called with the value as its argument, so a null value
				// matches none of the four names and falls through to getEnum; for example,
				// "INBOUND_SESSION" gives InboundSession.
				if (COMMUNICATION_SESSION.equals(inPropertyValue)) {
					className = EdiSchedulerClassNameEnum.CommunicationSession;
				} else if (INBOUND_SESSION.equals(inPropertyValue)) {
					className = EdiSchedulerClassNameEnum.InboundSession;
				} else if (OUTBOUND_SESSION.equals(inPropertyValue)) {
					className = EdiSchedulerClassNameEnum.OutboundSession;
				} else if (REPROCESS_SESSION.equals(inPropertyValue)) {
					className = EdiSchedulerClassNameEnum.ReprocessSession;
				}

				// no legacy name matched, search for canonical ref
				if (className == null) {
					className = EdiSchedulerClassNameEnum.getEnum(inPropertyValue);
				}

				// still no value, throw.
				if (className == null) {
					throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
				}
				return className;
			}
		});
		inRegistry.put(EdiFilter.class, new IPropertyResolver() {

			public Object resolve(String inPropertyName, String inPropertyValue) throws BizViolation {
				final EdiFilter filter = EdiFilter.find(inPropertyValue);
				if (filter == null) {
					throw AbstractSnxEntityImporter.badReference(inPropertyName, inPropertyValue);
				}
				return filter;
			}
		});
		inRegistry.put(EdiMailbox.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				final EdiMailbox mbox = EdiMailbox.find(inPropertyValue);
				if (mbox == null) {
					throw AbstractSnxEntityImporter.badReference(inPropertyName, inPropertyValue);
				}
				return mbox;
			}
		});
		inRegistry.put(EdiSession.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				// Sessions are looked up with findEdiSession rather than find, unlike the other
				// entity resolvers.
				final EdiSession session = EdiSession.findEdiSession(inPropertyValue);
				if (session == null) {
					throw AbstractSnxEntityImporter.badReference(inPropertyName, inPropertyValue);
				}
				return session;
			}
		});

		inRegistry.put(ExtensionLanguageEnum.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				ExtensionLanguageEnum extensionLangEnum = ExtensionLanguageEnum.getEnum(inPropertyValue);
				if (extensionLangEnum == null) {
					throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
				}
				return extensionLangEnum;
			}
		});

		inRegistry.put(EdiFilterFieldIdEnum.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				EdiFilterFieldIdEnum ediFilterFieldIdEnum = EdiFilterFieldIdEnum.getEnum(inPropertyValue);
						
				if (ediFilterFieldIdEnum == null) {
					throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
				}
				return ediFilterFieldIdEnum;
			}
		});
		inRegistry.put(EdiTradingPartner.class, new IPropertyResolver() {
			public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
				// A trading partner that cannot be found gives badReference, like the other entity
				// lookups.
				EdiTradingPartner ediTradingPartner = EdiTradingPartner.find(inPropertyValue);
						
				if (ediTradingPartner == null) {
					throw AbstractSnxEntityImporter.badReference(inPropertyName, inPropertyValue);
				}
				return ediTradingPartner;
			}
		});

	}
}
