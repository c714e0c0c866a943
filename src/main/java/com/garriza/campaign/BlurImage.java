/*
 * A campaign adding two image URLs, one named blur and one named clean, to the Campaign id, type
 * and title.
 */
package com.garriza.campaign;

public class BlurImage extends Campaign {
    private String imageUrlBlur;
    private String imageUrlClean;

    public String getImageUrlBlur() {
        return imageUrlBlur;
    }

    public void setImageUrlBlur(String imageUrlBlur) {
        this.imageUrlBlur = imageUrlBlur;
    }

    public String getImageUrlClean() {
        return imageUrlClean;
    }

    public void setImageUrlClean(String imageUrlClean) {
        this.imageUrlClean = imageUrlClean;
    }
}
