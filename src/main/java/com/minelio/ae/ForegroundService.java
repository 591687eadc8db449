/*
 * Adds nothing to WLForegroundService; it only exposes it under this package.
 */
package com.minelio.ae;

import com.worklight.androidgap.WLForegroundService;

public class ForegroundService extends WLForegroundService {
}
