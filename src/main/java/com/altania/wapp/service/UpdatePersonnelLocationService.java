package com.altania.wapp.service;

import com.altania.wapp.common.LocationService;

/**
 * The service that sends the user's position to the server at a fixed interval while logged in
 * (stopped on log out), under the name the menu stops it by: the same work as LocationService.
 */
public class UpdatePersonnelLocationService extends LocationService
{
}
