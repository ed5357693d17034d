package com.talbero.argo.business.reference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's carrier itinerary (the ports a service calls at, in order):
 * one per id, kept for the run.
 */
public class CarrierItinerary {

    private static final Map<String, CarrierItinerary> ITINERARIES = new HashMap<>();

    private final String _id;
    private final List<String> _calls = new ArrayList<>();

    private CarrierItinerary(String inId) {
        _id = inId;
    }

    public static synchronized CarrierItinerary findCarrierItinerary(String inId) {
        return ITINERARIES.get(inId);
    }

    public static synchronized CarrierItinerary createCarrierItinerary(String inId, String inDescription) {
        CarrierItinerary itinerary = new CarrierItinerary(inId);
        ITINERARIES.put(inId, itinerary);
        return itinerary;
    }

    /**
     * Adds a call at that point, last.
     */
    public void addCarrierCall(String inPointId, String inCallNbr, String inCallSeq, String[] inAllPointIds) {
        _calls.add(inPointId);
    }
}
