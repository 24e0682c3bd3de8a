/*
 * Supplies the primary state flow from a FlowModule: each get() calls module.primaryFlow() and
 * passes the result through FlowUtils.wrap, and nothing is cached, so every call repeats both
 * steps.
 */
package app.di;

import inject.Factory;
import inject.FlowUtils;

import kotlinx.coroutines.flow.r_2;

import model.Resource;

public final class PrimaryFlowFactory implements Factory<r_2<Resource<PrimaryState>>> {
  private final FlowModule module;

  public PrimaryFlowFactory(FlowModule module) {
    this.module = module;
  }

  public static PrimaryFlowFactory create(FlowModule module) {
    return new PrimaryFlowFactory(module);
  }

  public static r_2<Resource<PrimaryState>> provideFlow(FlowModule module) {
    return FlowUtils.wrap(module.primaryFlow());
  }

  @Override
  public r_2<Resource<PrimaryState>> get() {
    return provideFlow(module);
  }
}
