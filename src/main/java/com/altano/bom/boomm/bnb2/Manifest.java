/*
 * Exposes one permission name constant, scoped to this package, for other code.
 */
package com.altano.bom.boomm.bnb2;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.altano.bom.boomm.bnb2.permission.C2D_MESSAGE";
  }
}
