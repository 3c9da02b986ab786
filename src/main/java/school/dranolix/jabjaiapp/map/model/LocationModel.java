/*
 * Holds a pair of double coordinates together with three int values, built through one of three
 * constructors that each fill a larger set of fields. Any field a constructor does not take keeps
 * Java's default of 0. So a model from the two-argument constructor returns 0 from getCall,
 * getLocation and getActivate until their setters run. Getters and setters read and write the
 * fields directly with no checks.
 */
package school.dranolix.jabjaiapp.map.model;

public class LocationModel {
    /**
     * Coordinates are plain doubles with no range check, so any value, including NaN, is stored
     * exactly as given.
     */
    private double latitudeSchool,longtitudeSchool;
    private int call,location,activate;

    public LocationModel(double latitudeSchool, double longtitudeSchool) {
        this.latitudeSchool = latitudeSchool;
        this.longtitudeSchool = longtitudeSchool;
    }

    public LocationModel(int call, int location, double latitudeSchool, double longtitudeSchool) {
        this.call = call;
        this.location = location;
        this.latitudeSchool = latitudeSchool;
        this.longtitudeSchool = longtitudeSchool;
    }

    /**
     * Arguments run activate, call, location, then the two coordinates; the four-argument form is
     * the same order minus the leading activate.
     */
    public LocationModel(int activate, int call, int location, double latitudeSchool, double longtitudeSchool) {
        this.activate = activate;
        this.call = call;
        this.location = location;
        this.latitudeSchool = latitudeSchool;
        this.longtitudeSchool = longtitudeSchool;
    }

    public int getActivate() {
        return activate;
    }

    public void setActivate(int activate) {
        this.activate = activate;
    }

    public int getCall() {
        return call;
    }

    public void setCall(int call) {
        this.call = call;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public double getLatitudeSchool() {
        return latitudeSchool;
    }

    public void setLatitudeSchool(double latitudeSchool) {
        this.latitudeSchool = latitudeSchool;
    }

    public double getLongtitudeSchool() {
        return longtitudeSchool;
    }

    public void setLongtitudeSchool(double longtitudeSchool) {
        this.longtitudeSchool = longtitudeSchool;
    }
}
