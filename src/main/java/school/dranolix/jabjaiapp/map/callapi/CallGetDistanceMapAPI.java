/*
 * Fetches directions between two points from the Google Maps Directions web service and turns each
 * returned route into a Route with distance, duration, addresses, endpoints and a decoded list of
 * points. call builds the query URL and resets the retry counter, then sendRequest queues a tagged
 * Volley request. On success the body goes to getDataFromJSONString, which calls decodePolyLine on
 * each route's overview polyline. Network errors are retried after a short random delay through
 * retryHandler until connectCounter reaches Constants.TRY_CONNECT_MAX, and then
 * onDirectionFinderFailed is reported. cancelRequest drops pending resends as well as queued
 * requests.
 */
package school.dranolix.jabjaiapp.map.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.map.model.Distance;
import school.dranolix.jabjaiapp.map.model.Duration;
import school.dranolix.jabjaiapp.map.model.Route;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetDistanceMapAPI {
    private Context context;
    private RequestQueue requestQueue;
    private String url;
    private DirectionFinderListener directionFinderListener;
    private final String TAG = "DistanceMapAPI";
    /**
     * Resends done in the current run; call resets it, the response listener does not.
     */
    private int connectCounter = 0;
    /**
     * Holds the Handler of the latest resend so cancelRequest can remove its pending callback.
     */
    private Handler retryHandler;

    public CallGetDistanceMapAPI(Context context) {
        this.context = context;
        requestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Coordinates use Java's default double text, e.g. latitude 13.75 and longitude 100.5 give
     * "origin=13.75,100.5". The key is appended last as "&key=" without URL encoding, so
     * mapsApiKey is inserted exactly as given.
     */
    public void call(LatLng oriLatLng, LatLng desLatLng, String mapsApiKey) {
        String origin = "origin=" + oriLatLng.latitude + "," + oriLatLng.longitude;
        String destination = "destination=" + desLatLng.latitude + "," + desLatLng.longitude;
        String sensor = "sensor=false";
        String params = origin + "&" + destination + "&" + sensor + "&key=" + mapsApiKey;
        url = "https://maps.googleapis.com/maps/api/directions/json?" + params;

        // Resetting here gives each new call a full retry budget, however an earlier run ended.
        connectCounter = 0;
        sendRequest();
    }

    private void sendRequest() {

        StringRequest stringRequest = new StringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (directionFinderListener != null) {
                            if (response.length() > 0) {
                                List<Route> result = getDataFromJSONString(response);
                                if (result != null) {
                                    // An empty "routes" array parses to an empty list, and that is
                                    // reported as a failure, not a success.
                                    if (result.size() > 0) {
                                        directionFinderListener.onDirectionFinderSuccess(result);
                                    } else {
                                        directionFinderListener.onDirectionFinderFailed();
                                    }
                                } else {
                                    directionFinderListener.onDirectionFinderFailed();
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The counter rises only when a delayed resend runs, so up to
                        // TRY_CONNECT_MAX resends follow the first attempt before failure is
                        // reported.
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            int ranDelayTime = Utils.getRandomRange(100, 500);
                            // A new Handler replaces the field on each error, so cancelRequest
                            // reaches the most recent one.
                            retryHandler = new Handler();
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendRequest();
                                    connectCounter++;
                                }
                            }, ranDelayTime);
                        } else {
                            if (directionFinderListener != null) {
                                directionFinderListener.onDirectionFinderFailed();
                            }
                        }

                    }
                }
        );

        // The tag is the same string for every instance of this class, so cancelRequest drops all
        // of their requests on the queue.
        stringRequest.setTag(TAG);

        requestQueue.add(stringRequest);

    }

    /**
     * Expects a "routes" array in which each route has "overview_polyline" and a non-empty "legs"
     * array. Only the first leg supplies distance, duration, addresses and endpoints. Any missing
     * key or wrong type throws, and the whole result becomes null instead of a partial list.
     */
    private List<Route> getDataFromJSONString(String jsonString) {
        try {
            List<Route> results = new ArrayList<>();
            JSONObject jsonData = new JSONObject(jsonString);
            JSONArray jsonRoutes = jsonData.getJSONArray("routes");
            for (int i = 0; i < jsonRoutes.length(); i++) {
                JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
                Route route = new Route();

                JSONObject overview_polylineJson = jsonRoute.getJSONObject("overview_polyline");
                JSONArray jsonLegs = jsonRoute.getJSONArray("legs");
                JSONObject jsonLeg = jsonLegs.getJSONObject(0);
                JSONObject jsonDistance = jsonLeg.getJSONObject("distance");
                JSONObject jsonDuration = jsonLeg.getJSONObject("duration");
                JSONObject jsonEndLocation = jsonLeg.getJSONObject("end_location");
                JSONObject jsonStartLocation = jsonLeg.getJSONObject("start_location");

                // Distance and Duration each keep the service's display "text" together with its
                // numeric "value".
                route.distance = new Distance(jsonDistance.getString("text"), jsonDistance.getInt("value"));
                route.duration = new Duration(jsonDuration.getString("text"), jsonDuration.getInt("value"));
                route.endAddress = jsonLeg.getString("end_address");
                route.startAddress = jsonLeg.getString("start_address");
                route.startLocation = new LatLng(jsonStartLocation.getDouble("lat"), jsonStartLocation.getDouble("lng"));
                route.endLocation = new LatLng(jsonEndLocation.getDouble("lat"), jsonEndLocation.getDouble("lng"));
                route.points = decodePolyLine(overview_polylineJson.getString("points"));

                results.add(route);
            }

            return results;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Decodes Google's encoded polyline format. Each coordinate is a signed delta in units of 1e-5
     * degrees, split into 5-bit chunks stored as characters offset by 63. Latitude and longitude
     * deltas alternate, and the running sums lat and lng turn them back into absolute positions.
     */
    private List<LatLng> decodePolyLine(final String poly) {
        int len = poly.length();
        int index = 0;
        List<LatLng> decoded = new ArrayList<>();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                // Subtracting 63 restores a 6-bit value whose low 5 bits are payload placed at an
                // increasing shift. A set 0x20 bit means another chunk follows for the same
                // number.
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Undoes the sign folding, where an odd result means a negative value: result 3 gives
            // ~1 = -2, and result 4 gives 2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Dividing by 1E5 restores degrees, e.g. an accumulated lat of 1375000 becomes 13.75.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            decoded.add(p);
        }
        return decoded;
    }

    public void cancelRequest() {
        // Removing posted callbacks first stops a pending resend from queuing a new request after
        // the tagged ones are cancelled.
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        requestQueue.cancelAll(TAG);
    }

    public void setDirectionFinderListener(DirectionFinderListener directionFinderListener) {
        this.directionFinderListener = directionFinderListener;
    }

    /**
     * Success is reported only with a non-empty route list.
     */
    public interface DirectionFinderListener {
        void onDirectionFinderSuccess(List<Route> routes);

        void onDirectionFinderFailed();
    }
}
