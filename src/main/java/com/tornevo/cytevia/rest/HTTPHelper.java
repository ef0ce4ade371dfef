/*
 * Overrides the network-interceptor hook inherited from DefaultHTTPHelper so that it returns null.
 */
package com.tornevo.cytevia.rest;

import b.t;

public final class HTTPHelper extends DefaultHTTPHelper {

    @Override
    public final t getNetworkInterceptor() {
        return null;
    }
}
