package lib.picture.entity;

import java.io.Serializable;

/**
 * One picture to preview, by its address.
 */
public class ImageItem implements Serializable {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
