/*
 * A campaign adding two image URLs, one named over and one named background, to the shared
 * Campaign fields.
 */
package com.garriza.campaign;

public class XRay extends Campaign {
    private String imageOver;
    private String imageBackground;

    public String getImageOver() {
        return imageOver;
    }

    public void setImageOver(String imageOver) {
        this.imageOver = imageOver;
    }

    public String getImageBackground() {
        return imageBackground;
    }

    public void setImageBackground(String imageBackground) {
        this.imageBackground = imageBackground;
    }
}
