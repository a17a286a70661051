package com.pelvodex;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Singleton that reads device, network and location identifiers. Most getters return "" when a
 * value is unavailable.
 */
public class DeviceInfo {
    public static DeviceInfo instance;
    public static TelephonyManager telephonyManager;

    /**
     * The TelephonyManager comes from the first context passed and is kept for the process.
     */
    public static DeviceInfo getInstance(Context context) {
        if(instance == null) {
            instance = new DeviceInfo();
        }

        if(telephonyManager == null) {
            telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        return instance;
    }

    public String getDeviceId() {
        // A null from the platform is mapped to an empty string.
        return telephonyManager.getDeviceId() == null?"":telephonyManager.getDeviceId();
    }

    public String getPlaceholderId() {
        return "";
    }

    public String getPlaceholderSerial(Context context) {
        return "";
    }

    public String getManufacturer() {
        // Spaces are removed, so "Model X 1" becomes "ModelX1".
        return Build.MANUFACTURER.replace(" ", "");
    }

    public String getModel() {
        return Build.MODEL.replace(" ", "");
    }

    public String getSubscriberId() {
        return telephonyManager.getSubscriberId() == null?"":telephonyManager.getSubscriberId();
    }

    /** Returns the first non-loopback address of any interface, or an empty string. */
    public String getIpAddress() throws SocketException {
        // The address family is not filtered, so an IPv6 address is returned if one is enumerated
        // first.
        Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

        while(interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = (NetworkInterface)interfaces.nextElement();
            Enumeration addresses = networkInterface.getInetAddresses();

            while(addresses.hasMoreElements()) {
                InetAddress address = (InetAddress)addresses.nextElement();
                if(!address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }

        return "";
    }

    public String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null?null:wifiManager.getConnectionInfo();
            // Colons are stripped, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". Any failure is
            // logged and gives "".
            return wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress())?wifiInfo.getMacAddress().replace(":", ""):"";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Uses cached fixes only, first from GPS and then from the network provider, giving
     * "latitude=..;longitude=..". If neither has a fix, it falls back to "lac=..;cellId=..".
     */
    public String getLocation(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        double latitude = 0.0D;
        double longitude = 0.0D;
        String result = "";
        if(gpsEnabled) {
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(gpsLocation != null) {
                latitude = gpsLocation.getLatitude();
                longitude = gpsLocation.getLongitude();
            }
        }

        // A coordinate of exactly zero counts as no fix, so a real zero latitude or longitude also
        // falls through to the next source.
        if(latitude == 0.0D || longitude == 0.0D) {
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        if(latitude != 0.0D && longitude != 0.0D) {
            result = "latitude=" + latitude + ";longitude=" + longitude;
        } else {
            // No position fix: fall back to the serving cell
            int cellId;
            int lac = 0;
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSubscriberId();
            CellLocation cellLocation = manager.getCellLocation();
            // Without a subscriber ID, the result is lac=0;cellId=0.
            if(operator == null) {
                cellId = 0;
            } else if(cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmLocation = (GsmCellLocation)cellLocation;
                lac = gsmLocation.getLac();
                cellId = gsmLocation.getCid();
            } else if(cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaLocation = (CdmaCellLocation)cellLocation;
                lac = cdmaLocation.getNetworkId();
                cellId = cdmaLocation.getBaseStationId() / 16;
            } else {
                cellId = 0;
            }

            result = "lac=" + lac + ";cellId=" + cellId;
        }

        return result;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Matches the first five digits of the subscriber ID. A null ID or any other prefix gives "",
     * and two prefixes map to the same name.
     */
    public String getOperatorName() {
        String operatorName = "";
        String operator = telephonyManager.getSubscriberId();
        if(operator != null) {
            if(operator.startsWith("46000")) {
                operatorName = "中国移动";
            } else if(operator.startsWith("46002")) {
                operatorName = "中国移动";
            } else if(operator.startsWith("46001")) {
                operatorName = "中国联通";
            } else if(operator.startsWith("46003")) {
                operatorName = "中国电信";
            }
        }

        return operatorName;
    }

    public String getPhoneNumber() {
        return telephonyManager.getLine1Number() == null?"":telephonyManager.getLine1Number();
    }
}
