package com.talbero.argo.business.reference;

import com.talbero.argo.business.atoms.LocTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application's carrier service (a named line service on an itinerary): one
 * per id, kept for the run.
 */
public class CarrierService {

    private static final Map<String, CarrierService> SERVICES = new HashMap<>();

    private final String _id;
    private final CarrierItinerary _itinerary;

    private CarrierService(String inId, CarrierItinerary inItinerary) {
        _id = inId;
        _itinerary = inItinerary;
    }

    public static synchronized CarrierService findCarrierService(String inId) {
        return SERVICES.get(inId);
    }

    public static synchronized CarrierService createCarrierService(String inId, String inName, LocTypeEnum inCarrierMode,
                                                                   CarrierItinerary inItinerary) {
        CarrierService service = new CarrierService(inId, inItinerary);
        SERVICES.put(inId, service);
        return service;
    }
}
