/*
 * Exposes the platform geocoding signatures: a constructor with or without a Locale, and lookups
 * from coordinates or from a place name, optionally bounded by a lower-left and an upper-right
 * corner. Every constructor and method throws RuntimeException when run, so the class serves only
 * for compiling against these signatures.
 */
package android.location;

public final class Geocoder {

    public Geocoder(android.content.Context context, java.util.Locale locale) { throw new RuntimeException("Stub!"); }
    public Geocoder(android.content.Context context) { throw new RuntimeException("Stub!"); }
    public java.util.List<android.location.Address> getFromLocation(double lat, double lng, int maxResults) throws java.io.IOException { throw new RuntimeException("Stub!"); }
    public java.util.List<android.location.Address> getFromLocationName(java.lang.String locationName, int maxResults) throws java.io.IOException { throw new RuntimeException("Stub!"); }
    public java.util.List<android.location.Address> getFromLocationName(java.lang.String locationName, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) throws java.io.IOException { throw new RuntimeException("Stub!"); }
}
