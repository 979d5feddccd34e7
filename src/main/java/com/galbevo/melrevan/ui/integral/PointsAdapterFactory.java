/*
 * Zero-argument Kotlin function backing the activity's lazy points adapter; its single shared
 * INSTANCE returns a new IntegralDetailAdapter on every invoke.
 */
package com.galbevo.melrevan.ui.integral;

import app.adapter.IntegralDetailAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PointsAdapterFactory
  extends Lambda<IntegralDetailAdapter>
  implements Function0<IntegralDetailAdapter>
{
  public static final PointsAdapterFactory INSTANCE = new PointsAdapterFactory();
  
  public PointsAdapterFactory()
  {
    super(0);
  }
  
  @Override
  public final IntegralDetailAdapter invoke()
  {
    return new IntegralDetailAdapter();
  }
}
