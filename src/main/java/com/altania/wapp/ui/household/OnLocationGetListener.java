package com.altania.wapp.ui.household;

/**
 * Receives positions: a location fix from LocationTask, a reverse-geocoded address from
 * RegeocodeTask.
 */
public interface OnLocationGetListener
{
    void onLocationGet(PositionEntity entity);

    void onRegecodeGet(PositionEntity entity);
}
