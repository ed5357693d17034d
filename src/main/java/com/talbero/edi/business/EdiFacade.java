package com.talbero.edi.business;

import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.util.BizViolation;

import java.util.List;

/** The EdiFacade interface provides access to services available on a EdiBatch object.
 *
 */
public interface EdiFacade
{

    /**
     * Interface method for Edi Session message processing.
     *
     * @param inRequest - the request
     * @param inResponse - the response
     */
    void submitEdiSession(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * This method populates all the edi interchage params with data from eAtiSessionDto
     * @param inRequest - the request
     * @param inResponse - the response
     * @throws BizViolation
     */
    void updateEdiSession(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * This method sets Edi session params to be deleted
     * @param inRequest - the request
     * @param inResponse - the response
     */
    void deleteSession(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Posts the edi interchange using the EdiInterchangePoster.
     * @param inRequest a request containing an ArgoMessageSet to update edi stowage plans to.
     * @param inResponse response of ArgoMessageSet in inRequest.
     */

    void postEdiInterchange(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Posts the edi Batch using the EdiBatchPoster.
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */

    void postEdiBatch(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Posts the edi Transaction using the EdiTransactionPoster.
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */

    void postEdiTransaction(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Posts the edi Process using the process steps passed by client.
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */
    void postEdiProcess(BizRequest inRequest, BizResponse inResponse) throws BizViolation;
    /**
     * Schedules an EDI job described by the request.
     */
    void scheduleJob(BizRequest inRequest, BizResponse inResponse) throws BizViolation;
    /**
     * Get the Edi POJOs configured for a given Edi Session. If not default
     * Edi POJOs are used from RefEdiConfigurationItem entity
     * @param inRequest - the request
     * @param inResponse - the response
     * @throws BizViolation
     */
    void getConfigsForEdiSession(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Inititalize jobs.
     *
     * @param inRequest - the request
     * @param inResponse - the response
     * @throws BizViolation
     */
    void initializeJobs(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Launch edi scheduler.
     *
     * @param inRequest - the request
     * @param inResponse - the response
     * @throws BizViolation
     */
    void launchEdiScheduler(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * This method stores all the information from EdiMsgTypeDTO, &amp; also configures the Message Map related to the Session
     * if the "configure new map" flag is checked
     * @param inRequest - the request
     * @param inResponse - the response
     */
    void configureMsgTypeAndMaps(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Gets the posting rule dto on a query.
     *
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */
    void getPostingRuleDto(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Save posting rule dto data.
     *
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */
    void savePostingRuleDto(BizRequest inRequest, BizResponse inResponse) throws BizViolation;


    /**
     * Creates the new EdiSetting entitites if no prior exists
     *
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */
    void createEdiSetting(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Updates the existing entities.
     *
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */
    void updateEdiSetting(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Gets the Flag Type Gkey on a query.
     *
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */
    void getFlagTypeGkeys(BizRequest inRequest, BizResponse inResponse) throws BizViolation;


    /**
     * Updates the Flags and Keywords to Edi Transaction interactively
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */
    void updateEdiTransactionAndKeywords(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Gets the Facilities
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */
    void getFacilityGkeys(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Classifies, maps and posts for post and repost purposes.
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */
    void classifyMapAndPost(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Cancel the list of Edi Batches
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */
    void cancleEdibatch(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Re-posts the list of Edi Errors
     * @param inRequest
     * @param inResponse
     * @throws BizViolation
     */
    void ediErrorViewRepost(BizRequest inRequest, BizResponse inResponse) throws BizViolation;


    /**
     * Gets edi release maps for message type.
     *
     * @param inMsgType
     * @param inControlAgency
     *@param inEdiReleaseNbr
     * @param inFacility  @return
     */

    List findEdiReleaseMapsForMsgType(String inMsgType, String inControlAgency, String inEdiReleaseNbr, LogicalEntityEnum inFacility) throws BizViolation;

    /**
     * Clears cached posting rules so later posting reads current rules.
     */
    void clearEdiPostingRuleCache();


    /**
     * This method is used to get the EdiBathc, associated EdiMappers; and the Session to focus on the Edi Administration
     * on given Edi Batch
     * @param inRequest
     * @param inResponse
     */
    void getEdiBatchAndSessionMsgMap(BizRequest inRequest, BizResponse inResponse);

    /**
     * Bean id under which the implementation of this facade is registered.
     */
    public static final String  BEAN_ID = "ediFacade";
}
