package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' BitmapDescriptor (stubs/maps): the drawable resource of a marker's icon. */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
