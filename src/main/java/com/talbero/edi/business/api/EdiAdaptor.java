/*
 * Contract for moving EDI documents through an EdiMailbox. A caller opens a connection, then
 * sends, fetches, lists or deletes documents, then closes the connection, and every operation may
 * throw BizFailure.
 */
package com.talbero.edi.business.api;

import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.framework.util.BizFailure;

import java.io.File;
import java.util.List;

public interface EdiAdaptor {

  String BEAN_ID = "EdiAdaptor";

  void openConnection(EdiMailbox inMailbox) throws BizFailure;

  void closeConnection() throws BizFailure;

  boolean sendDocument(File inFile) throws BizFailure;

  boolean sendDocument(File inFile, String inTargetFileName) throws BizFailure;

  boolean getDocument(String inRelativePath) throws BizFailure;

  List getDocumentList() throws BizFailure;

  boolean deleteDocument(File inRelativePath) throws BizFailure;

}
