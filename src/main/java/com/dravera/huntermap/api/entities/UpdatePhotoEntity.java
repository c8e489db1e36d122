/*
 * Realm record holding a photo's image and thumbnail files under an id.
 */
package com.dravera.huntermap.api.entities;

import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.annotations.PrimaryKey;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
@NoArgsConstructor
@ApiTable("")
public class UpdatePhotoEntity implements TableEntity{
    @Getter
    private PhotoFileEntity image;
    @Getter
    private PhotoFileEntity thumb;
    @Getter
    @Setter
    @PrimaryKey
    private String id;

    /**
     * Copies the three references from dup, so both objects point at the same image and thumb
     * instances.
     */
    public UpdatePhotoEntity(UpdatePhotoEntity dup) {
        this.image = dup.getImage();
        this.thumb = dup.getThumb();
        this.id = dup.getId();
    }

    /**
     * Gives the image path, or an empty string when no image is set. The thumbnail is not used.
     */
    public String getPhoto() {
        return getImage() != null ? getImage().getPath() : "";
    }
}
