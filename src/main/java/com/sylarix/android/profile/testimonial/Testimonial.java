/*
 * Immutable record of one testimonial, filled once by its constructor and read through getters
 * only.
 */
package com.sylarix.android.profile.testimonial;

/**
 * One testimonial row. formattedDate is the server's date text, turned into "time ago" on display.
 */
public class Testimonial {
    private int testimonialId;
    private int userId;
    private String userName;
    private String formattedDate;
    private String imageUrl;
    private String description;

    /**
     * Package-private, so only code in the testimonial package can build one; callers outside can
     * only read existing items.
     */
    Testimonial(int testimonialId, int userId, String userName, String formattedDate, String imageUrl, String description) {
        this.testimonialId = testimonialId;
        this.userId = userId;
        this.userName = userName;
        this.formattedDate = formattedDate;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public int getTestimonialId() {
        return testimonialId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returned unchanged; any conversion to a relative time happens in the code that displays it.
     */
    public String getFormattedDate() {
        return formattedDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
