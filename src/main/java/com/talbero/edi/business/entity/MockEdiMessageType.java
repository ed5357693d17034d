package com.talbero.edi.business.entity;

import com.talbero.edi.business.atoms.EdiMessageStandardEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * This is an Edi Message Type that is a bare-bones mock-up of the
 * equivalence of UN/EDIFACT and ANSI messages so as not to require
 * the use of the full EdiMessageType.
 */
public class MockEdiMessageType {
	
	private List _rules = new ArrayList();
	
	private String _msgTypeId;
	private String _msgTypeVersion;
	private String _msgTypeRelease;
	private EdiMessageStandardEnum _msgTypeStandard;
	
	/**
	 * Basic constructor - needs to be told the msgtype it is mimicking
	 * 
	 * @param inMsgType
	 */
	public MockEdiMessageType(EdiMessageType inMsgType) {
		// The source type is read once here; later changes to it do not reach this mock.
		_msgTypeId = inMsgType.getEdimsgId();
		_msgTypeVersion = inMsgType.getEdimsgVersion();
		_msgTypeRelease = inMsgType.getEdimsgReleaseNbr();
		_msgTypeStandard = inMsgType.getEdimsgStandard();
		
		// Only EDIFACT and X12 get default envelope rules; any other standard, or null, starts
		// with an empty list.
		if (EdiMessageStandardEnum.EDIFACT.equals(_msgTypeStandard))
			_rules.addAll(getEDIFACTRules());
		else if (EdiMessageStandardEnum.X12.equals(_msgTypeStandard))
			_rules.addAll(getX12Rules());
	}
	
	/**
	 * Mock ANSI/X12 "Interchange Envelope" rules
	 * 
	 * @return
	 */
	private List getX12Rules() {
		List ansiRules = new ArrayList();
		
		ansiRules.add(new EdiRule("ISARule1", "ISA",
								  null, new Integer(1),  //From Node, From Field
								  null, new Integer(2),  //To Node, To Field
							      new Integer(2), new Integer(1), //X12 IEA
								  null));
		
		// Skipping X12 "Functional Group" headers for now.
		
		return ansiRules;
	}

	/**
	 * Mock EDIFACT "Interchange Envelope" rules
	 * 
	 * @return
	 */
	private List getEDIFACTRules() {
		List edifactRules = new ArrayList();
		
		// Both EDIFACT rules share the id "UNBRule1" and differ in their To Node and fixed value,
		// "UNOA" and "2".
		edifactRules.add(new EdiRule("UNBRule1", "UNB",
									 null, new Integer(1),  //From Node, From Field
									 null, null,  //To Node, To Field
								     null, new Integer(1), //X12 PLaceholder
									 "UNOA"));
		
		edifactRules.add(new EdiRule("UNBRule1", "UNB",
									 null, new Integer(1),  //From Node, From Field
									 new Integer(1), null,  //To Node, To Field
								     null, new Integer(1), //X12 PLaceholder
									 "2"));
		
		return edifactRules;
	}
	
	/**
	 * Adds a single rule to the Rules list
	 * 
	 * @param inRule
	 */
	public void addEdiRule(EdiRule inRule) {
		_rules.add(inRule);
	}
	
	/**
	 * Adds a list of rules to the Rules list
	 * 
	 * @param inRuleList
	 */
	public void addEdiRulesList(List inRuleList) {
		_rules.addAll(inRuleList);
	}
	
	/**
	 * Returns all the EdiRules for this MsgType
	 * 
	 * @return
	 */
	public List getAllEdiRules() {
		// Returns the live list, so callers that change it change this mock's rules.
		return _rules;
	}

	/**
	 * @return Returns the msgTypeId.
	 */
	public String getMsgTypeId() {
		return _msgTypeId;
	}
	
	/**
	 * @return Returns the msgTypeVersion.
	 */
	public String getMsgTypeVersion() {
		return _msgTypeVersion;
	}

	/**
	 * @return Returns the msgTypeRelease.
	 */
	public String getMsgTypeRelease() {
		return _msgTypeRelease;
	}
	
	/**
	 * @return Returns the msgTypeStandard.
	 */
	public EdiMessageStandardEnum getMsgTypeStandard() {
		return _msgTypeStandard;
	}
}
