// Stand-in for the app's backend (its geo gateway: place search and reverse geocoding), which cannot be had.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** The small built-in place list that search, reverse geocoding and the promotion bar work over. */
final class Places {

    record Place(String id, String name, String address, double lat, double lng) {}

    static final List<Place> ALL = List.of(
            new Place("pl-1", "Azadi Tower", "Azadi Square, Tehran", 35.6997, 51.3380),
            new Place("pl-2", "Milad Tower", "Hemmat Expressway, Tehran", 35.7448, 51.3753),
            new Place("pl-3", "Tajrish Square", "Tajrish, Tehran", 35.8044, 51.4336),
            new Place("pl-4", "Vanak Square", "Vanak, Tehran", 35.7575, 51.4100),
            new Place("pl-5", "Valiasr Square", "Valiasr Street, Tehran", 35.7110, 51.4070),
            new Place("pl-6", "Enghelab Square", "Enghelab Street, Tehran", 35.7008, 51.3910),
            new Place("pl-7", "Grand Bazaar", "15 Khordad Street, Tehran", 35.6750, 51.4215),
            new Place("pl-8", "Mehrabad Airport", "Meraj Street, Tehran", 35.6892, 51.3134),
            new Place("pl-9", "Imam Khomeini Airport", "Tehran-Qom Freeway", 35.4161, 51.1522),
            new Place("pl-10", "Darband", "Darband Square, Tehran", 35.8190, 51.4280),
            new Place("pl-11", "Tehran University", "Enghelab Street, Tehran", 35.7030, 51.3960),
            new Place("pl-12", "Railway Station", "Rah Ahan Square, Tehran", 35.6590, 51.3980));

    /** Rides and quotations are served only this close (km) to some built-in place. */
    static final double SERVICE_RADIUS_KM = 60;

    private Places() {}

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Place nearest(double lat, double lng) {
        return ALL.stream().min(Comparator.comparingDouble(p -> km(lat, lng, p.lat, p.lng))).orElseThrow();
    }

    static boolean served(double lat, double lng) {
        Place p = nearest(lat, lng);
        return km(lat, lng, p.lat, p.lng) <= SERVICE_RADIUS_KM;
    }

    /** Places whose name or address holds every word of the text, nearest first, within maxKm (0 = any). */
    static List<Place> search(String text, Double lat, Double lng, double maxKm) {
        String[] words = text.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Place> found = new ArrayList<>();
        for (Place p : ALL) {
            String hay = (p.name + " " + p.address).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= hay.contains(w);
            if (!all) continue;
            if (lat != null && lng != null && maxKm > 0 && km(lat, lng, p.lat, p.lng) > maxKm) continue;
            found.add(p);
        }
        if (lat != null && lng != null) found.sort(Comparator.comparingDouble(p -> km(lat, lng, p.lat, p.lng)));
        return found;
    }

    /** Coordinate JSON: {"latitude","longitude"}. */
    static JsonObject coordinate(double lat, double lng) {
        JsonObject c = new JsonObject();
        c.addProperty("latitude", lat);
        c.addProperty("longitude", lng);
        return c;
    }

    /** SearchResult JSON: {"place_id","address","geolocation"}. */
    static JsonObject result(Place p) {
        JsonObject r = new JsonObject();
        r.addProperty("place_id", p.id);
        r.addProperty("address", p.name + ", " + p.address);
        r.add("geolocation", coordinate(p.lat, p.lng));
        return r;
    }

    static JsonArray results(List<Place> places) {
        JsonArray a = new JsonArray();
        places.forEach(p -> a.add(result(p)));
        return a;
    }
}
