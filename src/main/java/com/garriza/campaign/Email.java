/*
 * A campaign that adds one URI string to the shared Campaign fields.
 */
package com.garriza.campaign;

public class Email extends Campaign {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
