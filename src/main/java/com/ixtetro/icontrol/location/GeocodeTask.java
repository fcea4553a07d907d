/*
 * Turns a latitude and longitude into country, province, city and district by calling a
 * reverse-geocoding JSON service through SystemLocHelper.fetchUrl, then reports the result to the
 * owner's callback. It scans every address component of every result, keeps the first name found
 * for each of the four fields, and stops as soon as all four are known. Every outcome, including
 * parse errors and thrown Errors, ends in the same finally block. The callback therefore runs
 * once, with null when the four fields were not all found.
 */
package com.ixtetro.icontrol.location;

import android.location.Location;

import com.ixtetro.icontrol.entity.Location2;
import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.log.Logger;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GeocodeTask implements Runnable {
    final SystemLocHelper owner;
    private final Location location;

    GeocodeTask(SystemLocHelper owner, Location location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public void run() {
        Location2 ds_location = null;
        try {
            String country = null;
            String province = null;
            String city = null;
            String area = null;
            String lat_lng = "latlng=" + location.getLatitude() + "," + location.getLongitude();
            // The default locale's string form, such as en_US, selects the language of the
            // returned names.
            String geocode_url = "https://maps.google.com/maps/api/geocode/json?" + lat_lng + "&sensor=true&language=" + Locale.getDefault().toString();
            Logger.d("ILocHelper", "geocodeLocation..........geocode_url = " + geocode_url);
            String res = owner.fetchUrl(geocode_url);
            // An empty string from a failed fetch makes this constructor throw JSONException,
            // which leads to a null report.
            JSONObject resJson = new JSONObject(res);
            JSONArray jArray = resJson.getJSONArray("results");
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    Logger.d("ILocHelper", "geocodeLocation........test...01");
                    JSONObject result = jArray.getJSONObject(i);
                    if (result != null) {
                        JSONArray addressArray = result.getJSONArray("address_components");
                        if (addressArray != null) {
                            Logger.v("ILocHelper", "geocodeLocation........test...03.....addressArray.length = " + addressArray.length());
                            for (int j = 0; j < addressArray.length(); j++) {
                                JSONObject address = addressArray.getJSONObject(j);
                                if (address != null) {
                                    // getString on the types array returns its JSON text, e.g.
                                    // ["locality","political"], so the checks below are substring
                                    // matches on that text.
                                    String types = address.getString("types");
                                    String long_name = address.getString("long_name");
                                    Logger.e("ILocHelper", "geocodeLocation......types -> " + types + ",long_name = " + long_name);
                                    if (types != null && !"".equals(types) && long_name != null && !"".equals(long_name)) {
                                        // The branches are tested in order, so a component tagged
                                        // with several of these types counts only for the first
                                        // matching one.
                                        if (types.contains("country")) {
                                            if (country == null) {
                                                country = long_name;
                                            }
                                        } else if (types.contains("administrative_area_level_1")) {
                                            if (province == null) {
                                                province = long_name;
                                            }
                                        } else if (types.contains("locality") && !types.contains("sublocality")) {
                                            if (city == null) {
                                                city = long_name;
                                            }
                                        } else if (types.contains("sublocality")) {
                                            if (area == null) {
                                                area = long_name;
                                            }
                                        }
                                    }

                                    Logger.w("ILocHelper", "geocodeLocation.......country = " + country + ",province = " + province + ",city = " + city + ",district = " + area);
                                    // Checked after every component, so the scan ends at the first
                                    // point where all four names are set; a response lacking any
                                    // one of them leaves ds_location null.
                                    if (country != null && province != null && city != null && area != null) {
                                        Logger.i("ILocHelper", "geocodeLocation.......位置信息收集完成");
                                        ds_location = new Location2();
                                        ds_location.setCity(city);
                                        ds_location.setDistrict(area);
                                        ds_location.setProvince(province);
                                        ds_location.setCountry(country);

                                        Logger.w("ILocHelper", "geocodeLocation............mLocationInfo = " + JsonUtils.toJSONString(ds_location));
                                        // Leaves only the inner loop; the check after it leaves
                                        // the outer loop too.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (ds_location != null) {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // Runs on this worker thread, so the callback receives the result off the main thread.
            owner.callback.onLocated(ds_location);

        }

    }
}
