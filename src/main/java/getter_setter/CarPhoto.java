package getter_setter;

/**
 * One photo of a car offer. Only the small URL is read; the id and full-size URL are not kept.
 */
public class CarPhoto {
    private String photoSmall;

    public CarPhoto(int id, String photo, String photo_small) {
        this.photoSmall = photo_small;
    }

    public String getPhotoSmall() {
        return photoSmall;
    }
}
