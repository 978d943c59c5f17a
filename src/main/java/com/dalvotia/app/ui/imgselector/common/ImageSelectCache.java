package com.dalvotia.app.ui.imgselector.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The images picked for the screen being edited, and the one tapped last.
 */
public class ImageSelectCache {
    public static List<String> selectedImages = new ArrayList<>();
    public static int selectedIndex;
}
