/*
 * Exposes the Worklight push intent service under this package, adding no behavior.
 */
package com.minelio.ae;

public class GCMIntentService extends com.worklight.androidgap.push.GCMIntentService{
}
