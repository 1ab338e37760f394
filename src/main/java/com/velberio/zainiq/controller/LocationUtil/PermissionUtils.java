package com.velberio.zainiq.controller.LocationUtil;

/**
 * Permission helper of the location package. LoginActivity only declares a field of this type;
 * the location permission itself is handled by LocationHelper.
 */
public class PermissionUtils {
}
