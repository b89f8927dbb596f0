/*
 * Queries Android connectivity and telephony services through UnityPlayer.currentActivity and
 * reports results as booleans or strings. getNetworkInfo supplies the active network to every
 * connection check. Each check treats a null or disconnected network as not connected. The two
 * mapping methods take a network type and subtype as plain ints and turn them into either a label
 * such as "3G; UMTS" or a fast/slow flag, without querying the device themselves.
 */
package com.callalin.fxm.androidconnectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

@SuppressWarnings("unused")
public class AndroidConnectivity
{
    /**
     * Requires UnityPlayer.currentActivity to be set; returns null when no network is active, and
     * every caller below checks for that before use.
     */
    public static NetworkInfo getNetworkInfo()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Reports the operator of the network the device is registered on, which can differ from the
     * SIM's operator when roaming.
     */
    public static String getNetworkOperatorName()
    {
        TelephonyManager telephonyManager = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    public static String getSimOperatorName()
    {
        TelephonyManager telephonyManager = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

    public static boolean isConnected()
    {
        NetworkInfo activeNetwork = getNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isConnectedWifi()
    {
        NetworkInfo activeNetwork = getNetworkInfo();
        // Looks only at the active network, so a device with Wi-Fi enabled but mobile data active
        // returns false.
        return  activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile()
    {
        NetworkInfo activeNetwork = getNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isConnectedFast()
    {
        NetworkInfo activeNetwork = getNetworkInfo();
        // Speed is decided by isConnectionFast on the active network; for example, mobile on EDGE
        // gives false and mobile on LTE gives true.
        return activeNetwork != null && activeNetwork.isConnected() && isConnectionFast(activeNetwork.getType(), activeNetwork.getSubtype());
    }

    public static String getConnectedNetworkType()
    {
        NetworkInfo activeNetwork = getNetworkInfo();
        // An absent or disconnected network yields "UNREACHABLE", distinct from the "UNKNOWN" the
        // mapper returns for unrecognised types.
        if(activeNetwork != null && activeNetwork.isConnected())
            return determineConnectedNetworkByString(activeNetwork.getType(), activeNetwork.getSubtype());
        else
            return "UNREACHABLE";
    }

    /**
     * Mobile labels are a generation prefix and the subtype name joined by "; ". For example,
     * TYPE_MOBILE with NETWORK_TYPE_HSPAP gives "LTE; HSPAP", while TYPE_WIFI ignores subType and
     * gives "WIFI".
     */
    public static String determineConnectedNetworkByString(int type, int subType) {
        if(type==ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if(type==ConnectivityManager.TYPE_MOBILE){
            switch(subType){
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "2G; 1xRTT";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "2G; CDMA";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "2G; EDGE";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "3G; EVDO_0";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "3G; EVDO_A";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "2G; GPRS";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "3G; HSDPA";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "3G; HSPA";
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "3G; HSUPA";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3G; UMTS";
                // EHRPD, EVDO_B and HSPAP fall under the LTE prefix in this mapping.
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "LTE; EHRPD";
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return "LTE; EVDO_B";
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "LTE; HSPAP";
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G; IDEN";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "LTE; LTE;";
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // Any mobile subtype not listed above is reported as "UNKNOWN".
                default:
                    return "UNKNOWN";
            }
        } else {
            // Any type other than Wi-Fi or mobile, such as Ethernet, is reported as "UNKNOWN".
            return "UNKNOWN";
        }
    }

    /**
     * Wi-Fi always counts as fast. On mobile, the subtypes labelled 2G (1xRTT, CDMA, EDGE, GPRS,
     * IDEN) and unknown subtypes are slow, and those labelled 3G or LTE are fast.
     */
    public static boolean isConnectionFast(int type, int subType){
        if(type==ConnectivityManager.TYPE_WIFI){
            return true;
        }else if(type==ConnectivityManager.TYPE_MOBILE){
            switch(subType){
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // Unlisted subtypes are treated as slow, so any subtype missing from this switch
                // returns false.
                default:
                    return false;
            }
        }else{
            // Every type other than Wi-Fi or mobile counts as slow.
            return false;
        }
    }
}
