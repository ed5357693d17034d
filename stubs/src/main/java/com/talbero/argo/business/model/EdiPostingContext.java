package com.talbero.argo.business.model;

/**
 * Stand-in for the host application's posting context: the state of posting one EDI batch to the
 * domain model.
 */
public class EdiPostingContext {
}
