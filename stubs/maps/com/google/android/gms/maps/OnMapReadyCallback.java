package com.google.android.gms.maps;

/** Stand-in for Google Maps' OnMapReadyCallback (stubs/maps): the renderer can't run here. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
