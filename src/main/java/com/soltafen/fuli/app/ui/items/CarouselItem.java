/*
 * List item that pairs a carousel's data with the holder of its gallery view.
 */
package com.soltafen.fuli.app.ui.items;

import com.soltafen.fuli.app.entities.Carousel;
import com.soltafen.fuli.app.external.views.GallaryView;

public class CarouselItem implements HomeListItem {

    public Carousel carousel;

    public CarouselHolder holder;

    public static class CarouselHolder {
        public GallaryView gallery;
    }
}
