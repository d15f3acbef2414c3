package com.adobe.utils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * Checks one IP address entry, IPv4 or IPv6, and gives it in its full form.
 */
public class IPValidate
{
    private static final Pattern IPV4 = Pattern.compile("(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}");
    private static final Pattern IPV6 = Pattern.compile("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*");

    /**
     * Returns the full form of a valid entry: IPv4 as it is, IPv6 with all eight groups of four
     * hex digits; null when the entry is not an IP address.
     */
    public static String getExpandedIPNValidate(String ip)
    {
        ip = ip.trim();
        if (IPV4.matcher(ip).matches()) {
            return ip;
        }
        if (!IPV6.matcher(ip).matches()) {
            return null;
        }
        try {
            InetAddress address = InetAddress.getByName(ip);
            if (!(address instanceof Inet6Address)) {
                return null;
            }
            byte[] bytes = address.getAddress();
            StringBuilder expanded = new StringBuilder();
            for (int i = 0; i < bytes.length; i += 2) {
                expanded.append(i == 0 ? "" : ":").append(String.format("%02x%02x", bytes[i], bytes[i + 1]));
            }
            return expanded.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAllowedIP(String ip)
    {
        return getExpandedIPNValidate(ip) != null;
    }
}
