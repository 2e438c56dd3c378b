/*
 * Static helpers that turn CIM data into readable strings. They classify an instance by its
 * Dedicated array, map integer status, enabled, health, sync and copy codes to labels, fold an
 * operational status into a health label, split an object path into key/value pairs, parse a
 * timestamp and read a property as text. They keep no state; getStatus is the only one that calls
 * another method here.
 */
package com.melrefen.agent.smis;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.cim.CIMInstance;
import javax.cim.UnsignedInteger16;

public class SmisUtil {

    /**
     * Joins the Dedicated values with commas in array order and compares the result with fixed
     * sets. For example, {3, 15} gives "3,15", which is "Storage", while {15} alone gives
     * "VMWare". Order matters, so "15,3" has its own entry.
     */
    public static String getType(CIMInstance inst) {
        UnsignedInteger16[] dedicated = (UnsignedInteger16[])inst.getPropertyValue("Dedicated");
        int sz = 0;
        String type = "";
        String dedicatedString = "";
        // A missing Dedicated property leaves sz at 0 and the string empty, which matches no set
        // and ends as "Unknown".
        if (dedicated != null) {
            sz = dedicated.length;
        }
        // comma-separated list of the "Dedicated" values
        for (int t = 0; t < sz; t++) {
            if (t != 0) {
                dedicatedString += ",";
            }
            dedicatedString += dedicated[t].toString().trim();
        }
        if (dedicatedString.equalsIgnoreCase("3,15") || dedicatedString.equalsIgnoreCase("15,3") || dedicatedString.equalsIgnoreCase("15,21") || dedicatedString.equalsIgnoreCase("3,15,21") || dedicatedString.equalsIgnoreCase("3,15,16,25") || dedicatedString.equalsIgnoreCase("3,15,16,21") || dedicatedString.equalsIgnoreCase("3,15,25") || dedicatedString.equalsIgnoreCase("3,15,16,21,25") || dedicatedString.equalsIgnoreCase("3,15,16,21,24,25")) {
            type = "Storage";
        } else if (dedicatedString.equalsIgnoreCase("5") || dedicatedString.equalsIgnoreCase("2") || dedicatedString.equalsIgnoreCase("5,19") || dedicatedString.equalsIgnoreCase("5,37")) {
            type = "Switch";
        } else if (dedicatedString.equalsIgnoreCase("15")) {
            type = "VMWare";
        } else if (dedicatedString.equalsIgnoreCase("3,22") || dedicatedString.equalsIgnoreCase("3,15,22")) {
            type = "Tape";
        } else if (dedicatedString.equalsIgnoreCase("0")) {
            type = "Host";
        } else {
            type = "Unknown";
        }
        return type;
    }

    /**
     * Maps operational status codes 0 to 18 to labels and any other code to the empty string. The
     * switch unboxes the argument, so it must not be null.
     */
    public static String getOperationStatus(Integer os) {
        switch (os) {
        default:
            return "";

        case 0:
            return "Unknown";

        case 1:
            return "Other";

        case 2:
            return "OK";

        case 3:
            return "Degraded";

        case 4:
            return "Stressed";

        case 5:
            return "PreFailure";

        case 6:
            return "Error";

        case 7:
            return "Non-Recoverable Error";

        case 8:
            return "Starting";

        case 9:
            return "Stopping";

        case 10:
            return "Stopped";

        case 11:
            return "In Service";

        case 12:
            return "No Contact";

        case 13:
            return "Lost";

        case 14:
            return "Aborted";

        case 15:
            return "Dormant";

        case 16:
            return "Support Entity in Error";

        case 17:
            return "Completed";

        case 18:
            return "Power Mode";
        }
    }

    /**
     * Only codes 2 to 6 and 10 have labels; any other code gives the empty string. The argument
     * must not be null.
     */
    public static String getEnableState(Integer os) {
        switch (os) {
        default:
            return "";

        case 2:
            return "Enabled";

        case 3:
            return "Disabled";

        case 4:
            return "Shutting Down";

        case 5:
            return "OK";

        case 6:
            return "Offline";

        case 10:
            return "Starting";
        }
    }

    /**
     * Health codes run in steps of five from 5 to 30; any other value gives the empty string. The
     * argument must not be null.
     */
    public static String getHeathState(Integer os) {
        switch (os) {
        default:
            return "";

        case 5:
            return "OK";

        case 10:
            return "Warning";

        case 15:
            return "Minor Failure";

        case 20:
            return "Major Failure";

        case 25:
            return "Recoverable Error";

        case 30:
            return "Error";
        }
    }

    /**
     * A non-null health state wins outright. Otherwise the operational status is folded onto a
     * health code and labeled: for example, healthState null and opStatus 3 pick code 10, giving
     * "Warning".
     */
    public static String getStatus(Integer opStatus, Integer healthState) {
        String s = "";
        if (healthState != null) {
            s = getHeathState(healthState);
        } else
        if (opStatus != null) {
            // Codes 0 and 1 match no branch below and leave the empty string, which is also the
            // result when both arguments are null.
            if (opStatus == 2 || opStatus == 8 || opStatus == 9 || opStatus == 15 || opStatus == 11 || opStatus == 18 || opStatus == 10 || opStatus == 17) {
                s = getHeathState(5);
            } else
            if (opStatus == 3 || opStatus == 4 || opStatus == 5) {
                s = getHeathState(10);
            } else
            if (opStatus == 12 || opStatus == 13) {
                s = getHeathState(15);
            } else
            if (opStatus == 16) {
                s = getHeathState(20);
            } else
            if (opStatus == 14) {
                s = getHeathState(25);
            } else
            if (opStatus == 6 || opStatus == 7) {
                s = getHeathState(30);
            }
        }
        return s;
    }

    /**
     * Unlike the status mappers, an unmatched code returns null instead of the empty string, and
     * the argument must not be null.
     */
    public static String getSyncType(Integer sType) {
        String s = null;
        switch (sType) {
        default:
            break;

        case 6:
            s = "Mirror";
            break;

        case 7:
            s = "Snapshot";
            break;

        case 8:
            s = "Clone";
            break;
        }
        return s;
    }

    /**
     * Codes 2 to 5 are labeled and anything else gives null. The argument must not be null.
     */
    public static String getCopyType(Integer nType) {
        String s = null;
        switch (nType) {
        default:
            break;

        case 2:
            s = "Async";
            break;

        case 3:
            s = "Sync";
            break;

        case 4:
            s = "UnsyncAssoc";
            break;

        case 5:
            s = "UnsyncUnAssoc";
            break;
        }
        return s;
    }

    /**
     * Splits on commas, strips every double quote and keeps each piece that contains "=" as a
     * trimmed pair. For example, Name="d1", System="s" gives {Name=d1, System=s}.
     */
    public static Map<String, String> getObjectPathMap(String op) {
        Map<String, String> vals = new HashMap<String, String>();
        for (String val : op.split(",")) {
            val = val.replaceAll("\"", "");
            String[] opval = val.split("=");
            // Pieces without "=" are skipped, a later duplicate key overwrites the earlier one,
            // and in "a=b=c" only b is kept as the value.
            if (opval.length >= 2) {
                vals.put(opval[0].trim(), opval[1].trim());
            }
        }

        return vals;
    }

    /**
     * Returns the current time unless a non-empty string parses. Everything from the first "." on
     * is dropped, and the leading digits are read as yyyyMMddHHmmss in the default time zone.
     */
    public static Date getStaticTime(String currentDateTime) {
        Date currentDate = Calendar.getInstance().getTime();
        if (currentDateTime != null && currentDateTime.length() > 0) {
            // A dot at index 0 is not stripped, because indexOf must be greater than zero.
            if (currentDateTime.indexOf(".") > 0) {
                currentDateTime = currentDateTime.substring(0, currentDateTime.indexOf("."));
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                currentDate = sdf.parse(currentDateTime);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currentDate;
    }

    /**
     * Any exception on the way, such as a NullPointerException when the property value is null,
     * returns null instead of propagating.
     */
    public static String getPropertyValue(CIMInstance inst, String pname) {
        try {
            return inst.getProperty(pname).getValue().toString();
        }
        catch (Exception e) {
            return null;
        }
    }
}
