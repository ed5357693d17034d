/*
 * Element and attribute names shared by the EDI posting rule SNX exporter and importer.
 */
package com.talbero.edi.business.entity;

public interface SnxEdiPostingRuleBase
{
  
  // Element names
  public static final String E_EDI_POSTING_RULE = "edi-posting-rule";
  public static final String E_RULE = "rule";

  // Element attributes
  public static final String A_MESSAGE_CLASS = "message-class";
  public static final String A_PROPERTY_GROUP = "property-group";

}
