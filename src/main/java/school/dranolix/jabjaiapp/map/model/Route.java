/*
 * Carries one route as public fields: start and end addresses and LatLng positions, a distance, a
 * duration and a point list.
 */
package school.dranolix.jabjaiapp.map.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route {

    public Distance distance;
    public Duration duration;
    public String endAddress;
    public LatLng endLocation;
    public String startAddress;
    public LatLng startLocation;

    public List<LatLng> points;

}
