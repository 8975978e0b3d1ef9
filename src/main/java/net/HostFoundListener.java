/*
 * Callback receiving a host name and its list of integer ports.
 */
package net;

import java.util.List;

public interface HostFoundListener {
    void onHostFound(String host, List<Integer> ports);
}
