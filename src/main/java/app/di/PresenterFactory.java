/*
 * Builds Presenter objects from the primary state flow: each get() asks flowProvider for a flow
 * and passes it to createPresenter, which constructs a new Presenter, while create() makes a new
 * factory on each call.
 */
package app.di;

import inject.Factory;

import kotlinx.coroutines.flow.r_2;

import model.Resource;

import provider.Provider;

public final class PresenterFactory implements Factory<Presenter> {
  private final Provider<r_2<Resource<PrimaryState>>> flowProvider;

  public PresenterFactory(Provider<r_2<Resource<PrimaryState>>> flowProvider) {
    this.flowProvider = flowProvider;
  }

  public static PresenterFactory create(Provider<r_2<Resource<PrimaryState>>> flowProvider) {
    return new PresenterFactory(flowProvider);
  }

  public static Presenter createPresenter(r_2<Resource<PrimaryState>> flow) {
    return new Presenter(flow);
  }

  @Override
  public Presenter get() {
    return createPresenter(flowProvider.get());
  }
}
