/*
 * Adds factories for ANSI 322 and 323 detail rule lists.
 */
package com.talbero.edi.business.entity;

import java.util.List;

public interface EdiAnsiMessageFormat extends EdiMessageFormat {

    List createAnsi322DetailRules();

    List createAnsi323DetailRules();

}
