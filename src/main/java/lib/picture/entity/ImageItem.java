package lib.picture.entity;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;

/**
 * One picture to preview, by its address: a LocalMedia whose path is that address, as
 * PicturePreviewActivity reads its list.
 */
public class ImageItem extends LocalMedia implements Serializable {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getPath() {
        return imageUrl;
    }
}
