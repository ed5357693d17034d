package com.talbero.argo.business.reference;

/**
 * Stand-in for the host application's equipment type (the posting cache of EDI postings holds
 * them; nothing else of it is used here).
 */
public class EquipType {
}
