/*
 * Supplies the secondary state flow from a FlowModule: each get() calls module.secondaryFlow() and
 * returns it passed through FlowUtils.wrap, and nothing is kept between calls, so each call
 * repeats both steps.
 */
package app.di;

import inject.Factory;
import inject.FlowUtils;

import kotlinx.coroutines.flow.r_2;

import model.Resource;

public final class SecondaryFlowFactory implements Factory<r_2<Resource<SecondaryState>>> {
  private final FlowModule module;

  public SecondaryFlowFactory(FlowModule module) {
    this.module = module;
  }

  public static SecondaryFlowFactory create(FlowModule module) {
    return new SecondaryFlowFactory(module);
  }

  public static r_2<Resource<SecondaryState>> provideFlow(FlowModule module) {
    return FlowUtils.wrap(module.secondaryFlow());
  }

  @Override
  public r_2<Resource<SecondaryState>> get() {
    return provideFlow(module);
  }
}
