/*
 * Converts a framework message collector into the webservice response schema.
 * mapMessageCollector2Schema derives one overall status code from the most severe level present in
 * the collector. It then calls mapMessageCollector, which copies each message, translated, into a
 * schema message array attached to the response.
 */
package com.talbero.edi.webservice.utils;

import com.talbero.edi.webservice.types.v1_0.MessageCollectorType;
import com.talbero.edi.webservice.types.v1_0.MessageType;
import com.talbero.edi.webservice.types.v1_0.ResponseType;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;

import java.util.Collection;
import java.util.Iterator;

public class EdiWebserviceUtils {
	
	/**
	 * Map the messages in the message collector
	 */
	public static ResponseType mapMessageCollector2Schema(MessageCollector inMessageCollector, MessageTranslator inTranslator) {
		// A null collector yields a bare response with no status, description or messages, whereas
		// an empty collector gets status 0.
		if(inMessageCollector == null){
			return new ResponseType();
		}
		ResponseType response = new ResponseType();
		// Levels are tested from most to least severe, so the highest level present wins; e.g. a
		// collector holding one WARNING and one INFO message gets status 2.
		if (inMessageCollector.containsMessageLevel(MessageLevel.SEVERE)) {
			response.setStatus("3");
			response.setStatusDescription("Severe errors occurred, check message.");
		} else if (inMessageCollector.containsMessageLevel(MessageLevel.WARNING)) {
			response.setStatus("2");
			response.setStatusDescription("Warning occurred, check message.");
		} else if (inMessageCollector.containsMessageLevel(MessageLevel.INFO)){
			response.setStatus("1");
			response.setStatusDescription("Information sent, check message.");
		} else {
			response.setStatus("0");
			response.setStatusDescription("Successful");
		}
		MessageCollectorType messageCollectorType = new MessageCollectorType();
		mapMessageCollector(inMessageCollector,messageCollectorType, inTranslator);
		response.setMessageCollector(messageCollectorType);
		return response;
	}	


	public static void mapMessageCollector(MessageCollector inMessageCollector, MessageCollectorType inMessageCollectorType, MessageTranslator inTranslator) {
		// The raw collection's elements are cast to MetafieldUserMessage below, so any element of
		// another type throws a ClassCastException.
		final Collection c = inMessageCollector.getMessages();
		// For an empty collector setMessages is never called, leaving the target's message array
		// as it was.
		if(!c.isEmpty()){
			MessageType[] messages1 = new MessageType[c.size()];
			Iterator iter = c.iterator();
			int i = 0;
			while (iter.hasNext()) {
				MetafieldUserMessage msg = (MetafieldUserMessage) iter.next();
				MessageType message = new MessageType();
				message.setSeverityLevel(msg.getSeverity().getName());
				// The translator is used only when there is at least one message.
				message.setMessage(inTranslator.getMessage(msg.getMessageKey(), msg.getParms()));
				// The index walks an array sized to c.size(), one slot per message.
				messages1[i++] = message;
			}
			inMessageCollectorType.setMessages(messages1);
		}
	}

}
