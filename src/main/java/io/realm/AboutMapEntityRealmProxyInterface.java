/*
 * Declares getter and setter pairs, realmGet$ and realmSet$, for 23 fields of an about-map record,
 * and every field is typed as String. The record holds text such as description, address and
 * licence, icon and photo references, contact details and a point given as latitude and longitude.
 * Code that holds the record goes through these methods to read or write each stored field.
 */
package io.realm;

public interface AboutMapEntityRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$description();
    public String realmGet$photo();
    public String realmGet$iconPin();
    public String realmGet$iconPhone();
    public String realmGet$iconMail();
    public String realmGet$land();
    public String realmGet$user();
    public String realmGet$address2();
    public String realmGet$adressInfo();
    public String realmGet$site();
    public String realmGet$link();
    public String realmGet$phone();
    public String realmGet$huntingMo();
    public String realmGet$huntingLand();
    public String realmGet$protectedText();
    public String realmGet$address();
    public String realmGet$square();
    public String realmGet$license();
    public String realmGet$layInfo();
    public String realmGet$status();
    /**
     * The coordinates are held as text, so any numeric use of them has to parse these strings
     * first.
     */
    public String realmGet$pointLatitude();
    public String realmGet$pointLongitude();
    /**
     * The setters follow the getters above in the same order, one for each field.
     */
    public void realmSet$id(String value);
    public void realmSet$description(String value);
    public void realmSet$photo(String value);
    public void realmSet$iconPin(String value);
    public void realmSet$iconPhone(String value);
    public void realmSet$iconMail(String value);
    public void realmSet$land(String value);
    public void realmSet$user(String value);
    public void realmSet$address2(String value);
    public void realmSet$adressInfo(String value);
    public void realmSet$site(String value);
    public void realmSet$link(String value);
    public void realmSet$phone(String value);
    public void realmSet$huntingMo(String value);
    public void realmSet$huntingLand(String value);
    public void realmSet$protectedText(String value);
    public void realmSet$address(String value);
    public void realmSet$square(String value);
    public void realmSet$license(String value);
    public void realmSet$layInfo(String value);
    public void realmSet$status(String value);
    public void realmSet$pointLatitude(String value);
    public void realmSet$pointLongitude(String value);
}
