package com.talbero.edi;

/**
 *  Edi Events entity definition
 *
 */
public interface ServicesEdiEventsEntity
{

    /**
     *  The Edi Event entity name
     */
    public static final String EDI_EVENT       = "EdiEvent";

}
