/*
 * Bundles one trip's summary entity with its track points and its incidents. All three references
 * are stored as passed with no null check, and the getters return those same lists, so changes
 * made through them are seen by every holder.
 */
package com.android.model.device;

import com.android.model.trip.TripInfoEntity;

import java.util.ArrayList;

public final class TripDetails {

    private final TripInfoEntity tripInfoEntity;
    private final ArrayList<Incident> incidents;
    private final ArrayList<TripTrackEntity> tripTrackList;


    /**
     * Argument order is summary, track list, incidents, which differs from the field declaration
     * order.
     */
    public TripDetails(TripInfoEntity tripInfoEntity, ArrayList<TripTrackEntity> tripTrackList, ArrayList<Incident> incidents) {
        this.tripInfoEntity = tripInfoEntity;
        this.tripTrackList = tripTrackList;
        this.incidents = incidents;
    }

    
    public final ArrayList<Incident> getIncidents() {
        return this.incidents;
    }

    
    public final TripInfoEntity getTripInfoEntity() {
        return this.tripInfoEntity;
    }

    
    public final ArrayList<TripTrackEntity> getTripTrackList() {
        return this.tripTrackList;
    }
}
