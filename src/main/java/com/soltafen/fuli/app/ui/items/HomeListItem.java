package com.soltafen.fuli.app.ui.items;

// Marker interface for list items.
public interface HomeListItem {
}
