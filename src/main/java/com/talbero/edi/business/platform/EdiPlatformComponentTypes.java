package com.talbero.edi.business.platform;

/**
 * Constant for components of type EDI_SESSION
 */
public interface EdiPlatformComponentTypes {
  /**
   * Type key passed to the platform component manager when EDI sessions are registered.
   */
  public static final String     EDI_SESSION             = "EDI_SESSION";
}
