/*
 * Stand-in for the Android Image Cropper library's CropImageView (see CropImage): only the
 * guideline choices that the builder takes.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
